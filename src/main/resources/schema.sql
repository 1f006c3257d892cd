CREATE TABLE gym_directory (
    id VARCHAR(64) PRIMARY KEY,
    name VARCHAR(255),
    parent_id VARCHAR(64),
    online BOOLEAN NOT NULL
);
