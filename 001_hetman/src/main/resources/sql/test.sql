-- Fixtures of the unit tests (test database, after insert.sql): the users goniec, pionek and
-- test (password = login).

INSERT INTO hetman_user (login, password, role_id, name, surname, email, blocked,
		initial_quality_level_id, language_id, interface_language_code) VALUES
	('goniec', encode(sha256(convert_to('goniec', 'UTF8')), 'hex'), 3, 'goniec', 'goniec', 'goniec@localhost', FALSE, 60, 4, 'pl'),
	('pionek', encode(sha256(convert_to('pionek', 'UTF8')), 'hex'), 3, 'pionek', 'pionek', 'pionek@localhost', FALSE, 60, 4, 'pl'),
	('test', encode(sha256(convert_to('test', 'UTF8')), 'hex'), 2, 'test', 'test', 'test@localhost', FALSE, 60, 4, 'pl');
