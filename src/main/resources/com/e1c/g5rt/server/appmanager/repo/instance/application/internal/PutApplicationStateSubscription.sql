merge into app_state_subscription (subscriber_name, notification_address) values (:subscriberName, :notificationAddress)
