select user_list_id, prop_name, prop_value from application_initialization_process_user_list_prop
where application_id = :applicationId
