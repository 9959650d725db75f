select * from application_settings where application_id = :applicationId
