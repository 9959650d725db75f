insert into application_initialization_process_setting (application_id, setting_name, setting_value)
values (:applicationId, :settingName, :settingValue)
