delete from app_state_subscription where subscriber_name = :subscriberName
