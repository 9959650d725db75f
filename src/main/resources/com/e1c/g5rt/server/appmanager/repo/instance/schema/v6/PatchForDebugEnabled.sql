alter table application_settings add column debug_enabled boolean default false not null
