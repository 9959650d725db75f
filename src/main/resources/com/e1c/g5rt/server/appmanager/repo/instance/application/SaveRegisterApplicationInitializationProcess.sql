insert into application_initialization_process (application_id, action, application_state_type)
values (:applicationId, :action, :applicationStateType)
