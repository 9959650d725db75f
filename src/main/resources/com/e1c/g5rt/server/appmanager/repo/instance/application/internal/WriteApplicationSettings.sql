merge into application_settings (application_id, database_type_id, database_name, host, port, password, user_name,
    instance, version, publication_uri, application_type, debug_enabled, default_locale)
values (:applicationId, :databaseTypeId, :databaseName, :host, :port, :password, :userName,
    :instance, :version, :publicationUri, :applicationType, :debugEnabled, :defaultLocale)
