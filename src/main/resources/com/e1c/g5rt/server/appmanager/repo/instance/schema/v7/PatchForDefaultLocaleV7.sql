alter table application_settings add column default_locale varchar
