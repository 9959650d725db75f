update application_settings
set database_name = :databaseName, host = :host, port = :port, password = :password, user_name = :userName,
    instance = :instance
where application_id = :applicationId
