alter table application_settings add (
    database_name varchar,
    host varchar,
    port int,
    password varchar,
    user_name varchar,
    instance varchar
)
