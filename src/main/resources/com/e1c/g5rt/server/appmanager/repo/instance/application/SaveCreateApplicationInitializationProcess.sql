insert into application_initialization_process (application_id, action, application_state_type, source_type, source_path)
values (:applicationId, :action, :applicationStateType, :sourceType, :sourcePath)
