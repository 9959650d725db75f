insert into application_initialization_process_error_message (application_id, message, message_ru)
values (:applicationId, :message, :messageRu)
