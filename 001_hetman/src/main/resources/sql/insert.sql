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
