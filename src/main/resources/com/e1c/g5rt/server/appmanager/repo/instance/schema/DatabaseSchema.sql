create table application_settings (
    application_id varchar primary key,
    connection_string varchar,
    database_type_id varchar not null
);
