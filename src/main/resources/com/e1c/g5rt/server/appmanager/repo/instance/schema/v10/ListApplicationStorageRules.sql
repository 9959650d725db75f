select application_id, storage_id, rules_json from application_storage
