alter table application_settings add column version bigint default 0 not null
