select * from application_settings where application_type in (:applicationTypes) order by application_id
