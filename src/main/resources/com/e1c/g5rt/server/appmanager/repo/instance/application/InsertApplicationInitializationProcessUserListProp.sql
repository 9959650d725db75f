insert into application_initialization_process_user_list_prop (application_id, user_list_id, prop_name, prop_value)
values (:applicationId, :userListId, :propName, :propValue)
