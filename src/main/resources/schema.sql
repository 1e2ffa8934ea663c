-- The tables that Licensing reads from the installation's database.
CREATE TABLE configuration (
    guid varchar(36) NOT NULL,
    license_code varchar(16) NOT NULL DEFAULT ''
);

CREATE TABLE traveler_order (
    id serial PRIMARY KEY,
    input_datetime timestamp NOT NULL
);
