alter table application_settings add column application_type varchar default 'REGULAR' not null
