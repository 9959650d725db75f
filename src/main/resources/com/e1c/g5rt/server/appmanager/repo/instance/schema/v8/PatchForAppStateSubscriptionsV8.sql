create table app_state_subscription (
    subscriber_name varchar primary key,
    notification_address varchar not null
);
