CREATE TABLE IF NOT EXISTS gc_redpoint (rp_key TEXT PRIMARY KEY, rp_value TEXT);
