create table application_initialization_process (
    application_id varchar primary key,
    action varchar not null,
    application_state_type varchar not null,
    source_type varchar,
    source_path varchar
);
create table application_initialization_process_setting (
    application_id varchar not null references application_initialization_process (application_id) on delete cascade,
    setting_name varchar not null,
    setting_value varchar,
    primary key (application_id, setting_name)
);
create table application_initialization_process_user_list_prop (
    application_id varchar not null references application_initialization_process (application_id) on delete cascade,
    user_list_id varchar not null,
    prop_name varchar not null,
    prop_value varchar,
    primary key (application_id, user_list_id, prop_name)
);
create table application_initialization_process_error_message (
    application_id varchar primary key references application_initialization_process (application_id) on delete cascade,
    message varchar,
    message_ru varchar
);
