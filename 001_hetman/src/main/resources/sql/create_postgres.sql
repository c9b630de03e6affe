-- heTMan database (PostgreSQL) as tools.RecreateDatabase creates it: the schema of create.sql
-- followed by the seed rows of insert.sql (the unit tests run those two separately).

-- heTMan schema (PostgreSQL). Ids are SERIAL columns: the DAOs read a new id with CURRVAL of
-- <table>_id_seq. Enumerations (roles, quality levels, statuses, types, contexts) are Java enums
-- stored by their ids. No foreign keys: the DAOs delete dependent rows themselves (cleanup of
-- units, variants, properties and notes after their owner is gone).

CREATE TABLE language (
	id BIGSERIAL PRIMARY KEY,
	language VARCHAR(16) NOT NULL,
	country VARCHAR(16) NOT NULL DEFAULT '',
	UNIQUE (language, country)
);

CREATE TABLE hetman_user (
	id BIGSERIAL PRIMARY KEY,
	login VARCHAR(255) NOT NULL UNIQUE,
	password VARCHAR(255) NOT NULL,
	role_id INTEGER NOT NULL,
	name VARCHAR(255),
	surname VARCHAR(255),
	email VARCHAR(255),
	blocked BOOLEAN NOT NULL DEFAULT FALSE,
	initial_quality_level_id INTEGER,
	language_id BIGINT,
	interface_language_code VARCHAR(16),
	proof_of_life TIMESTAMP
);

CREATE TABLE document (
	id BIGSERIAL PRIMARY KEY,
	document_type_id INTEGER NOT NULL,
	creation_date TIMESTAMP NOT NULL,
	change_date TIMESTAMP NOT NULL,
	creating_user_id BIGINT,
	changing_user_id BIGINT,
	document_source_url TEXT
);

CREATE TABLE unit (
	id BIGSERIAL PRIMARY KEY,
	creation_date TIMESTAMP NOT NULL,
	change_date TIMESTAMP NOT NULL,
	document_id BIGINT,
	document_position DOUBLE PRECISION,
	source_language_id BIGINT,
	segment_type_id INTEGER,
	creating_user_id BIGINT,
	changing_user_id BIGINT,
	package_name TEXT
);
CREATE INDEX unit_document_idx ON unit (document_id, document_position);

CREATE TABLE data_type (
	id BIGSERIAL PRIMARY KEY,
	name VARCHAR(255) NOT NULL UNIQUE
);

CREATE TABLE creation_tool (
	id BIGSERIAL PRIMARY KEY,
	name VARCHAR(255) NOT NULL,
	version VARCHAR(255) NOT NULL,
	UNIQUE (name, version)
);

CREATE TABLE variant (
	id BIGSERIAL PRIMARY KEY,
	segment TEXT,
	creation_date TIMESTAMP NOT NULL,
	change_date TIMESTAMP NOT NULL,
	quality_level_id INTEGER,
	context INTEGER,
	unit_id BIGINT,
	language_id BIGINT,
	data_type_id BIGINT,
	creation_tool_id BIGINT,
	creating_user_id BIGINT,
	changing_user_id BIGINT
);
CREATE INDEX variant_unit_idx ON variant (unit_id);

CREATE TABLE changed_unit (
	unit_id BIGINT NOT NULL,
	document_type_id INTEGER,
	translatica_id TEXT,
	package_name TEXT
);

CREATE TABLE property_type (
	id BIGSERIAL PRIMARY KEY,
	name VARCHAR(255) NOT NULL UNIQUE
);

CREATE TABLE document_property (
	id BIGSERIAL PRIMARY KEY,
	document_id BIGINT NOT NULL,
	property_type_id BIGINT NOT NULL,
	language_id BIGINT,
	text TEXT,
	creation_date TIMESTAMP NOT NULL,
	change_date TIMESTAMP NOT NULL,
	creating_user_id BIGINT,
	changing_user_id BIGINT
);
CREATE INDEX document_property_idx ON document_property (document_id);

CREATE TABLE unit_property (
	id BIGSERIAL PRIMARY KEY,
	unit_id BIGINT NOT NULL,
	property_type_id BIGINT NOT NULL,
	language_id BIGINT,
	text TEXT,
	creation_date TIMESTAMP NOT NULL,
	change_date TIMESTAMP NOT NULL,
	creating_user_id BIGINT,
	changing_user_id BIGINT
);
CREATE INDEX unit_property_idx ON unit_property (unit_id);

CREATE TABLE variant_property (
	id BIGSERIAL PRIMARY KEY,
	variant_id BIGINT NOT NULL,
	property_type_id BIGINT NOT NULL,
	language_id BIGINT,
	text TEXT,
	creation_date TIMESTAMP NOT NULL,
	change_date TIMESTAMP NOT NULL,
	creating_user_id BIGINT,
	changing_user_id BIGINT
);
CREATE INDEX variant_property_idx ON variant_property (variant_id);

CREATE TABLE document_note (
	id BIGSERIAL PRIMARY KEY,
	document_id BIGINT NOT NULL,
	language_id BIGINT,
	text TEXT,
	creation_date TIMESTAMP NOT NULL,
	change_date TIMESTAMP NOT NULL,
	creating_user_id BIGINT,
	changing_user_id BIGINT
);

CREATE TABLE unit_note (
	id BIGSERIAL PRIMARY KEY,
	unit_id BIGINT NOT NULL,
	language_id BIGINT,
	text TEXT,
	creation_date TIMESTAMP NOT NULL,
	change_date TIMESTAMP NOT NULL,
	creating_user_id BIGINT,
	changing_user_id BIGINT
);

CREATE TABLE variant_note (
	id BIGSERIAL PRIMARY KEY,
	variant_id BIGINT NOT NULL,
	language_id BIGINT,
	text TEXT,
	creation_date TIMESTAMP NOT NULL,
	change_date TIMESTAMP NOT NULL,
	creating_user_id BIGINT,
	changing_user_id BIGINT
);

CREATE TABLE contract_template (
	id BIGSERIAL PRIMARY KEY,
	language BIGINT,
	content BIGINT
);

CREATE TABLE price_estimation_model (
	id BIGSERIAL PRIMARY KEY,
	description BIGINT
);

CREATE TABLE translation_contract (
	id BIGSERIAL PRIMARY KEY,
	contract_template BIGINT NOT NULL,
	ordering_party BIGINT,
	providing_party BIGINT,
	price_estimation_model BIGINT NOT NULL,
	created TIMESTAMP NOT NULL,
	accepted TIMESTAMP,
	effective TIMESTAMP,
	expires TIMESTAMP,
	cancelled TIMESTAMP
);

CREATE TABLE translation_competence (
	id BIGSERIAL PRIMARY KEY,
	created TIMESTAMP,
	source_language BIGINT,
	source_quality_level INTEGER,
	target_language BIGINT,
	target_quality_level INTEGER,
	context INTEGER,
	translation_contract BIGINT,
	price_per_unit_value DOUBLE PRECISION,
	price_per_unit_currency VARCHAR(3),
	evaluation DOUBLE PRECISION,
	removed TIMESTAMP,
	task_type INTEGER,
	grade DOUBLE PRECISION
);

CREATE TABLE translation_competence_selector (
	id BIGSERIAL PRIMARY KEY,
	activated TIMESTAMP,
	deactivated TIMESTAMP,
	source_url_pattern TEXT,
	document_format VARCHAR(255),
	document_category VARCHAR(255),
	translation_competence BIGINT NOT NULL,
	autoconfirm BOOLEAN,
	intermediate_updates BOOLEAN,
	index_id BIGINT,
	minimum_grade DOUBLE PRECISION
);

CREATE TABLE translation_receipt (
	id BIGSERIAL PRIMARY KEY,
	translation_contract BIGINT,
	date TIMESTAMP,
	date_from TIMESTAMP,
	date_to TIMESTAMP,
	total_amount_value DOUBLE PRECISION,
	total_amount_currency VARCHAR(3)
);

CREATE TABLE translation_task (
	id BIGSERIAL PRIMARY KEY,
	creator BIGINT NOT NULL,
	document BIGINT,
	updated BOOLEAN,
	parent BIGINT,
	root BIGINT,
	translation_receipt BIGINT,
	translation_competence BIGINT,
	translation_competence_selector BIGINT,
	task_status INTEGER,
	estimated_completion_time TIMESTAMP,
	required_completion_time TIMESTAMP,
	estimated_work_units REAL,
	work_units REAL,
	synchro BOOLEAN,
	sent TIMESTAMP,
	ordering_party_id BIGINT,
	task_type INTEGER NOT NULL,
	from_synchro BOOLEAN,
	priority INTEGER,
	minimum_grade DOUBLE PRECISION,
	on_status_change_listener VARCHAR(255)
);

CREATE TABLE translation_task_status_history (
	id BIGSERIAL PRIMARY KEY,
	task BIGINT NOT NULL,
	task_status INTEGER NOT NULL,
	changing_user_id BIGINT,
	timestamp TIMESTAMP NOT NULL
);

CREATE TABLE issue (
	id BIGSERIAL PRIMARY KEY,
	submitter BIGINT,
	consultant BIGINT,
	translation_task BIGINT,
	summary BIGINT,
	description BIGINT
);

-- heTMan seed rows the code assumes (PostgreSQL). Fixed ids: language 1 is the "null" language
-- (Const.NULL_LANGUAGE_ID), user 1 is admin (Const.ADMIN_ID), user 4 is globalizator
-- (Const.GLOBALIZATOR_ID), document 1 is the default document and document 2 the default
-- dictionary (Const.DEFAULT_DOCUMENT_ID, DEFAULT_DICTIONARY_ID). These passwords are stored as SHA-256
-- hex, the older form logic.User still reads, and each built-in user's password is its login. The built-in users
-- (common.SystemUser) cannot be deleted, blocked or given another role. hetman is the editor that
-- single-user mode logs in. Roles: 1 admin, 2 editor, 3 user. Quality levels: 40 rough,
-- 60 standard, 80 high.

INSERT INTO language (id, language, country) VALUES
	(1, 'null', ''),
	(2, 'de', ''),
	(3, 'en', 'us'),
	(4, 'pl', ''),
	(5, 'ru', '');

INSERT INTO hetman_user (id, login, password, role_id, name, surname, email, blocked,
		initial_quality_level_id, language_id, interface_language_code) VALUES
	(1, 'admin', encode(sha256(convert_to('admin', 'UTF8')), 'hex'), 1, 'admin', '', 'admin@localhost', FALSE, 80, 4, 'pl'),
	(2, 'at', encode(sha256(convert_to('at', 'UTF8')), 'hex'), 3, 'at', '', 'at@localhost', FALSE, 40, 4, 'pl'),
	(3, 'al', encode(sha256(convert_to('al', 'UTF8')), 'hex'), 3, 'al', '', 'al@localhost', FALSE, 40, 4, 'pl'),
	(4, 'globalizator', encode(sha256(convert_to('globalizator', 'UTF8')), 'hex'), 3, 'globalizator', '', 'globalizator@localhost', FALSE, 60, 4, 'pl'),
	(5, 'est', encode(sha256(convert_to('est', 'UTF8')), 'hex'), 3, 'est', '', 'est@localhost', FALSE, 40, 4, 'pl'),
	(6, 'hetman', encode(sha256(convert_to('hetman', 'UTF8')), 'hex'), 2, 'hetman', '', 'hetman@localhost', FALSE, 60, 4, 'pl');

INSERT INTO document (id, document_type_id, creation_date, change_date, creating_user_id, changing_user_id) VALUES
	(1, 1, now(), now(), 1, 1),
	(2, 2, now(), now(), 1, 1);

INSERT INTO data_type (id, name) VALUES (1, 'plaintext');

INSERT INTO creation_tool (id, name, version) VALUES (1, 'Translatica Enterprise', '3.0');

INSERT INTO property_type (id, name) VALUES
	(1, 'tu-external-id'),
	(2, 'tu-external-anchor'),
	(3, 'tuv-context'),
	(4, 'tuv-merged-variants-count'),
	(5, 'tuv-alignment-score'),
	(6, 'tmx-category'),
	(7, 'tmx-source-format');

-- The estimates ordered without an ordering party (no creationid in the TMX) are made for the
-- built-in user est (common.SystemUser.EST): its contract with the globalizator, on the default
-- document as template and price model, prices every pair of the languages above at 30 PLN a page
-- (task type 3 estimate, context 1 general, rough quality).
INSERT INTO contract_template (id, language, content) VALUES (1, 4, 1);

INSERT INTO price_estimation_model (id, description) VALUES (1, 1);

INSERT INTO translation_contract (id, contract_template, ordering_party, providing_party, price_estimation_model,
		created, accepted, effective) VALUES (1, 1, 5, 4, 1, now(), now(), now());

INSERT INTO translation_competence (created, source_language, source_quality_level, target_language,
		target_quality_level, context, translation_contract, price_per_unit_value, price_per_unit_currency,
		evaluation, task_type, grade)
	SELECT now(), source.id, 40, target.id, 40, 1, 1, 30.0, 'PLN', 0, 3, 100 FROM language AS source, language AS target
	WHERE source.id > 1 AND target.id > 1 AND source.id <> target.id;

-- Rows inserted with explicit ids leave the sequences behind, so they are moved past them.
SELECT setval('language_id_seq', (SELECT max(id) FROM language));
SELECT setval('hetman_user_id_seq', (SELECT max(id) FROM hetman_user));
SELECT setval('document_id_seq', (SELECT max(id) FROM document));
SELECT setval('data_type_id_seq', (SELECT max(id) FROM data_type));
SELECT setval('creation_tool_id_seq', (SELECT max(id) FROM creation_tool));
SELECT setval('property_type_id_seq', (SELECT max(id) FROM property_type));
SELECT setval('contract_template_id_seq', (SELECT max(id) FROM contract_template));
SELECT setval('price_estimation_model_id_seq', (SELECT max(id) FROM price_estimation_model));
SELECT setval('translation_contract_id_seq', (SELECT max(id) FROM translation_contract));
