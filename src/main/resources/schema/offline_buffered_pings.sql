CREATE TABLE IF NOT EXISTS offline_buffered_pings (timestamp INTEGER NOT NULL, gws_query_id TEXT NOT NULL, url TEXT NOT NULL, event_state INTEGER NOT NULL)
