delete from application_initialization_process where application_id = :applicationId
