create table storage (
    storage_id uuid primary key,
    storage_type_id varchar not null,
    settings_json varchar not null
);
create table application_storage (
    application_id varchar not null,
    storage_id uuid not null references storage (storage_id),
    rules_json varchar not null,
    primary key (application_id, storage_id)
);
