alter table application_settings add column publication_uri varchar
