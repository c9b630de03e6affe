-- heTMan database (SQLite) as tools.SQLiteRecreateDatabase creates it: the schema of create.sql
-- with SQLite ids (INTEGER PRIMARY KEY AUTOINCREMENT), followed by the seed rows of insert.sql.

-- Enumerations (roles, quality levels, statuses, types, contexts) are Java enums
-- stored by their ids. No foreign keys: the DAOs delete dependent rows themselves (cleanup of
-- units, variants, properties and notes after their owner is gone).

CREATE TABLE language (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	language VARCHAR(16) NOT NULL,
	country VARCHAR(16) NOT NULL DEFAULT '',
	UNIQUE (language, country)
);

CREATE TABLE hetman_user (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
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
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	document_type_id INTEGER NOT NULL,
	creation_date TIMESTAMP NOT NULL,
	change_date TIMESTAMP NOT NULL,
	creating_user_id BIGINT,
	changing_user_id BIGINT,
	document_source_url TEXT
);

CREATE TABLE unit (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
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
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	name VARCHAR(255) NOT NULL UNIQUE
);

CREATE TABLE creation_tool (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	name VARCHAR(255) NOT NULL,
	version VARCHAR(255) NOT NULL,
	UNIQUE (name, version)
);

CREATE TABLE variant (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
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
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	name VARCHAR(255) NOT NULL UNIQUE
);

CREATE TABLE document_property (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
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
	id INTEGER PRIMARY KEY AUTOINCREMENT,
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
	id INTEGER PRIMARY KEY AUTOINCREMENT,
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
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	document_id BIGINT NOT NULL,
	language_id BIGINT,
	text TEXT,
	creation_date TIMESTAMP NOT NULL,
	change_date TIMESTAMP NOT NULL,
	creating_user_id BIGINT,
	changing_user_id BIGINT
);

CREATE TABLE unit_note (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	unit_id BIGINT NOT NULL,
	language_id BIGINT,
	text TEXT,
	creation_date TIMESTAMP NOT NULL,
	change_date TIMESTAMP NOT NULL,
	creating_user_id BIGINT,
	changing_user_id BIGINT
);

CREATE TABLE variant_note (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	variant_id BIGINT NOT NULL,
	language_id BIGINT,
	text TEXT,
	creation_date TIMESTAMP NOT NULL,
	change_date TIMESTAMP NOT NULL,
	creating_user_id BIGINT,
	changing_user_id BIGINT
);

CREATE TABLE contract_template (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	language BIGINT,
	content BIGINT
);

CREATE TABLE price_estimation_model (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	description BIGINT
);

CREATE TABLE translation_contract (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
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
	id INTEGER PRIMARY KEY AUTOINCREMENT,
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
	id INTEGER PRIMARY KEY AUTOINCREMENT,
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
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	translation_contract BIGINT,
	date TIMESTAMP,
	date_from TIMESTAMP,
	date_to TIMESTAMP,
	total_amount_value DOUBLE PRECISION,
	total_amount_currency VARCHAR(3)
);

CREATE TABLE translation_task (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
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
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	task BIGINT NOT NULL,
	task_status INTEGER NOT NULL,
	changing_user_id BIGINT,
	timestamp TIMESTAMP NOT NULL
);

CREATE TABLE issue (
	id INTEGER PRIMARY KEY AUTOINCREMENT,
	submitter BIGINT,
	consultant BIGINT,
	translation_task BIGINT,
	summary BIGINT,
	description BIGINT
);

-- heTMan seed rows the code assumes (SQLite). Fixed ids: language 1 is the "null" language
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
	(1, 'admin', '8c6976e5b5410415bde908bd4dee15dfb167a9c873fc4bb8a81f6f2ab448a918', 1, 'admin', '', 'admin@localhost', FALSE, 80, 4, 'pl'),
	(2, 'at', 'b1d6b91b67c2afa5e322988d9462638d354ddf8a1ef79dba987f815c22b4baee', 3, 'at', '', 'at@localhost', FALSE, 40, 4, 'pl'),
	(3, 'al', '6351825030155836664876686dcff61b6a91254a0458537072a1b26ad151b5ce', 3, 'al', '', 'al@localhost', FALSE, 40, 4, 'pl'),
	(4, 'globalizator', 'a6688c3ccf892bd78f4f7dd0cdcc30b3d81d1981c9c6b420db80516c82b53a7c', 3, 'globalizator', '', 'globalizator@localhost', FALSE, 60, 4, 'pl'),
	(5, 'est', 'b6cf348bc9b1a71d9db0ce76c3b2645a3d57e2a6b2119b58a236adbef5e05c43', 3, 'est', '', 'est@localhost', FALSE, 40, 4, 'pl'),
	(6, 'hetman', 'be8a8e093d7f3a8f1a1702f35938b5d053a105f4b38ec88174ec4028e9e83217', 2, 'hetman', '', 'hetman@localhost', FALSE, 60, 4, 'pl');

INSERT INTO document (id, document_type_id, creation_date, change_date, creating_user_id, changing_user_id) VALUES
	(1, 1, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1, 1),
	(2, 2, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1, 1);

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
		created, accepted, effective) VALUES (1, 1, 5, 4, 1, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP);

INSERT INTO translation_competence (created, source_language, source_quality_level, target_language,
		target_quality_level, context, translation_contract, price_per_unit_value, price_per_unit_currency,
		evaluation, task_type, grade)
	SELECT CURRENT_TIMESTAMP, source.id, 40, target.id, 40, 1, 1, 30.0, 'PLN', 0, 3, 100 FROM language AS source, language AS target
	WHERE source.id > 1 AND target.id > 1 AND source.id <> target.id;
