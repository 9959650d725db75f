select count(*) from application_settings where publication_uri = :publicationUri
