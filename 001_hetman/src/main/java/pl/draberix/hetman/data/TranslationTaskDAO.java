/*
 * Loads and stores translation tasks in the translation_task table through JDBC, using one shared
 * instance that is created lazily. Read methods add a condition from FilterConditionFormatter to a
 * fixed query, then any ordering and LIMIT/OFFSET clauses, bind the collected parameters in list
 * order, and turn each row into a TranslationTask with readTranslationTask. That reader takes the
 * task's own columns and passes the rest of the same row to the receipt, competence and selector
 * DAOs at shifted column positions, so the column list, the join aliases and the read order must
 * all agree. Insert and update share writeTranslationTask, so both bind the same 21 columns in the
 * same order. Each method opens its own connection from Util, closes it in finally and wraps any
 * SQLException in DataAccessException.
 */
package pl.draberix.hetman.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.exceptions.DataAccessException;
import pl.draberix.hetman.exceptions.TranslationTaskNotFoundException;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationCompetenceSelector;
import pl.draberix.hetman.logic.TranslationReceipt;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.hetman.view.web.Order;
import pl.draberix.translators.tmx.QualityLevel;
import pl.draberix.translators.tmx.TaskStatus;

/**
 * The only state is the singleton reference, and each method opens and closes its own connection
 * through Util.
 */
public class TranslationTaskDAO {

	/**
	 * volatile makes the double-checked locking in getInstance hand other threads a fully
	 * constructed instance.
	 */
	private static volatile TranslationTaskDAO instance;

	/**
	 * The outer check skips the lock once the instance exists. The inner check stops two threads
	 * that both saw null from each creating an instance.
	 */
	public static TranslationTaskDAO getInstance(){
		if (instance == null) {
			synchronized(TranslationTaskDAO.class){
				if (instance == null) {
					instance = new TranslationTaskDAO();
				}
			}
		}
		return instance;
	}

	private TranslationTaskDAO(){
	}

	/**
	 * readTranslationTask reads these 19 columns in exactly this order, and READ_OFFSET counts
	 * them. The receipt, competence and selector foreign keys are left out because their joined
	 * rows follow in the select list instead.
	 */
	private static final String COLUMNS[] = new String[]{ "id","creator","document","updated","parent","root","task_status","estimated_completion_time","required_completion_time","estimated_work_units","work_units","synchro","sent","ordering_party_id","task_type","from_synchro","priority", "minimum_grade", "on_status_change_listener"};

	/**
	 * The 17 alias suffixes must produce the same names as the LEFT JOIN aliases below: "task"
	 * plus "_receipt" gives task_receipt, for example. LEFT JOINs keep a task that has no receipt,
	 * competence or selector, and the missing parts come back as NULL columns.
	 */
	private static final String SELECT_TRANSLATION_TASK =
		"SELECT DISTINCT " + formatTranslationTaskColumns( "task","_receipt","_contract","_contract_tmp","_price_model","_lang","_competence","_contract","_contract_tmp","_price_model","_lang","_selector","_competence","_contract","_contract_tmp","_price_model","_lang") +
		" FROM translation_task AS task " +
		" LEFT JOIN translation_receipt AS task_receipt " +
		"	ON (task.translation_receipt = task_receipt.id) " +
		" LEFT JOIN translation_competence AS task_competence " +
		"	ON (task.translation_competence = task_competence.id) " +
		" LEFT JOIN translation_competence_selector AS task_selector " +
		"	ON (task.translation_competence_selector = task_selector.id) " +
		" LEFT JOIN translation_contract AS task_receipt_contract " +
		"	ON (task_receipt.translation_contract = task_receipt_contract.id) " +
		" LEFT JOIN contract_template AS task_receipt_contract_contract_tmp " +
		"	ON (task_receipt_contract.contract_template = task_receipt_contract_contract_tmp.id) " +
		" LEFT JOIN language AS task_receipt_contract_contract_tmp_lang " +
		"	ON (task_receipt_contract_contract_tmp.language = task_receipt_contract_contract_tmp_lang.id) " +
		" LEFT JOIN price_estimation_model AS task_receipt_contract_price_model " +
		"	ON (task_receipt_contract.price_estimation_model = task_receipt_contract_price_model.id) " +
		" LEFT JOIN translation_contract AS task_competence_contract " +
		"	ON (task_competence.translation_contract = task_competence_contract.id) " +
		" LEFT JOIN contract_template AS task_competence_contract_contract_tmp " +
		"	ON (task_competence_contract.contract_template = task_competence_contract_contract_tmp.id) " +
		" LEFT JOIN language AS task_competence_contract_contract_tmp_lang " +
		"	ON (task_competence_contract_contract_tmp.language = task_competence_contract_contract_tmp_lang.id) " +
		" LEFT JOIN price_estimation_model AS task_competence_contract_price_model " +
		"	ON (task_competence_contract.price_estimation_model = task_competence_contract_price_model.id) " +
		" LEFT JOIN translation_competence AS task_selector_competence " +
		"	ON (task_selector.translation_competence = task_selector_competence.id) " +
		" LEFT JOIN translation_contract AS task_selector_competence_contract " +
		"	ON (task_selector_competence.translation_contract = task_selector_competence_contract.id) " +
		" LEFT JOIN contract_template AS task_selector_competence_contract_contract_tmp " +
		"	ON (task_selector_competence_contract.contract_template = task_selector_competence_contract_contract_tmp.id) " +
		" LEFT JOIN language AS task_selector_competence_contract_contract_tmp_lang " +
		"	ON (task_selector_competence_contract_contract_tmp.language = task_selector_competence_contract_contract_tmp_lang.id) " +
		" LEFT JOIN price_estimation_model AS task_selector_competence_contract_price_model " +
		"	ON (task_selector_competence_contract.price_estimation_model = task_selector_competence_contract_price_model.id) ";

	/**
	 * Appended after SELECT_TRANSLATION_TASK. It joins each task to its parent's competence and
	 * then to every competence with the same source and target language and task type, a target
	 * quality no higher than the parent's, and a contract from the providing party bound as the
	 * first parameter. When several competences match one task, the base query's DISTINCT merges
	 * the duplicate rows, because none of these joined columns are selected.
	 */
	private static final String SELECT_TRANSLATION_TASK_TO_SCHEDULE =
			" LEFT JOIN translation_task AS parent ON task.parent = parent.id" +
			" LEFT JOIN translation_competence AS parent_competence ON  parent.translation_competence = parent_competence.id" +
			" LEFT JOIN translation_competence AS competence ON  parent_competence.source_language = competence.source_language" +
			" LEFT JOIN translation_contract AS contract ON  competence.translation_contract = contract.id" +
			" WHERE  contract.providing_party = ?" +
			" AND  parent_competence.target_language = competence.target_language" +
			" AND parent_competence.target_quality_level >= competence.target_quality_level" +
			" AND task.task_type = competence.task_type ";

	/**
	 * Has no joins, unlike the list and count queries, so an appended condition can only refer to
	 * the task alias.
	 */
	private static final String SELECT_TRANSLATION_TASK_ID =
		"SELECT id " +
		" FROM translation_task AS task ";

	/**
	 * Repeats the list query's joins so that the same filter conditions work on the same aliases.
	 * Because of its own WHERE clause, the caller passes false to the formatter.
	 */
	private static final String SELECT_TRANSLATION_TASK_COUNT =
		"SELECT " +
		"	COUNT(task.id) " +
		" FROM translation_task AS task " +
		" LEFT JOIN translation_receipt AS task_receipt " +
		"	ON (task.translation_receipt = task_receipt.id) " +
		" LEFT JOIN translation_competence AS task_competence " +
		"	ON (task.translation_competence = task_competence.id) " +
		" LEFT JOIN translation_competence_selector AS task_selector " +
		"	ON (task.translation_competence_selector = task_selector.id) " +
		" LEFT JOIN translation_contract AS task_receipt_contract " +
		"	ON (task_receipt.translation_contract = task_receipt_contract.id) " +
		" LEFT JOIN contract_template AS task_receipt_contract_contract_tmp " +
		"	ON (task_receipt_contract.contract_template = task_receipt_contract_contract_tmp.id) " +
		" LEFT JOIN language AS task_receipt_contract_contract_tmp_lang " +
		"	ON (task_receipt_contract_contract_tmp.language = task_receipt_contract_contract_tmp_lang.id) " +
		" LEFT JOIN price_estimation_model AS task_receipt_contract_price_model " +
		"	ON (task_receipt_contract.price_estimation_model = task_receipt_contract_price_model.id) " +
		" LEFT JOIN translation_contract AS task_competence_contract " +
		"	ON (task_competence.translation_contract = task_competence_contract.id) " +
		" LEFT JOIN contract_template AS task_competence_contract_contract_tmp " +
		"	ON (task_competence_contract.contract_template = task_competence_contract_contract_tmp.id) " +
		" LEFT JOIN language AS task_competence_contract_contract_tmp_lang " +
		"	ON (task_competence_contract_contract_tmp.language = task_competence_contract_contract_tmp_lang.id) " +
		" LEFT JOIN price_estimation_model AS task_competence_contract_price_model " +
		"	ON (task_competence_contract.price_estimation_model = task_competence_contract_price_model.id) " +
		" LEFT JOIN translation_competence AS task_selector_competence " +
		"	ON (task_selector.translation_competence = task_selector_competence.id) " +
		" LEFT JOIN translation_contract AS task_selector_competence_contract " +
		"	ON (task_selector_competence.translation_contract = task_selector_competence_contract.id) " +
		" LEFT JOIN contract_template AS task_selector_competence_contract_contract_tmp " +
		"	ON (task_selector_competence_contract.contract_template = task_selector_competence_contract_contract_tmp.id) " +
		" LEFT JOIN language AS task_selector_competence_contract_contract_tmp_lang " +
		"	ON (task_selector_competence_contract_contract_tmp.language = task_selector_competence_contract_contract_tmp_lang.id) " +
		" LEFT JOIN price_estimation_model AS task_selector_competence_contract_price_model " +
		"	ON (task_selector_competence_contract.price_estimation_model = task_selector_competence_contract_price_model.id) " +
		" WHERE task.creator is not null ";
	
	/**
	 * The caller binds the same id to both placeholders, so this counts the tasks that hang
	 * directly under a root task.
	 */
	private static final String SELECT_PARENT_COUNT =
		"SELECT " +
		"COUNT(id) " +
		"FROM translation_task " +
		"WHERE root = ? " +
		"AND parent = ?";

	/**
	 * Counts tasks under a root whose competence targets the bound quality level and whose status
	 * equals the bound status.
	 */
	private static final String SELECT_COMPLETED_AUTOMATIC_COUNT =
		"SELECT " +
		"COUNT(task.id) " +
		"FROM translation_task AS task " +
		"LEFT JOIN translation_competence AS competence " +
		"ON task.translation_competence = competence.id " +
		"WHERE root = ? " +
		"AND competence.target_quality_level = ? " +
		"AND task_status = ?";

	/**
	 * A task with a NULL root adds a NULL row here.
	 */
	private static final String SELECT_ROOT_TASK_ID =
		"SELECT distinct root " +
		" FROM translation_task AS task ";

	/**
	 * Returns only top-level tasks (those with no root) in one status, highest priority first.
	 */
	private static final String SELECT_TASK_TO_RESUME_ID =
		"SELECT id " +
		" FROM translation_task" +
		" WHERE root IS NULL" +
		" AND task_status = ?" +
		" ORDER BY priority DESC";

	/**
	 * Returns one row as soon as any task under the root has one of the three bound statuses. It
	 * returns no row when none does or when the root has no tasks.
	 */
	private static final String IS_OFFSPRING_TASK_STATUS_TERMINAL =
		"SELECT 1 " +
		"WHERE EXISTS " +
		"(" +
		"SELECT id " +
		"FROM translation_task " +
		"WHERE root = ? " +
		"AND (task_status = ? OR task_status = ? OR task_status = ? )" +
		")";
	
	/**
	 * Returns one row for each distinct non-null status among a root's tasks. The caller only
	 * checks whether there are zero, one or several rows.
	 */
	private static final String GET_COMMON_OFFSPRING_TASK_STATUS =
		"SELECT task_status " +
		"FROM translation_task " +
		"WHERE root = ? " +
		"AND task_status IS NOT NULL " +
		"GROUP BY task_status";

	/**
	 * LIMIT 1 keeps only the updated task with the earliest required completion time for that
	 * ordering party and synchro flag.
	 */
	private static final String GET_UPDATED_TASK_FOR_USER =
		"SELECT task.root" +
		" FROM translation_task AS task " +
		" WHERE task.ordering_party_id = ?" +
		" AND task.from_synchro = ? " +
		" AND task.updated='true'" +
		" ORDER BY task.required_completion_time limit 1";

	/**
	 * True when the parent has a child whose competence goes from the first bound quality level to
	 * the second, and whose status matches the third bound value.
	 */
	private static final String COMPLETED_STANDARD_QUALITY_TRANSLATION =
		"SELECT 1 " +
			"WHERE EXISTS " +
			"(" +
			"SELECT task.id" +
			" FROM translation_task AS task" +
			" LEFT JOIN translation_competence AS competence" +
			" ON task.translation_competence = competence.id" +
			" WHERE task.parent = ?" +
			" AND competence.source_quality_level = ?" +
			" AND competence.target_quality_level = ?" +
			" AND task.task_status = ?" +
			")";

	/**
	 * The same test as COMPLETED_STANDARD_QUALITY_TRANSLATION but without the status condition.
	 */
	private static final String EXISTS_STANDARD_QUALITY_TRANSLATION =
		"SELECT 1 " +
			"WHERE EXISTS " +
			"(" +
			"SELECT task.id" +
			" FROM translation_task AS task" +
			" LEFT JOIN translation_competence AS competence" +
			" ON task.translation_competence = competence.id" +
			" WHERE task.parent = ?" +
			" AND competence.source_quality_level = ?" +
			" AND competence.target_quality_level = ?" +
			")";

	/**
	 * id is not listed because the database generates it. The 21 placeholders follow
	 * writeTranslationTask's binding order.
	 */
	private static final String INSERT_TRANSLATION_TASK =
		"INSERT INTO translation_task (creator, document, updated, parent, root, translation_receipt, " +
		" translation_competence, translation_competence_selector, task_status, estimated_completion_time, " +
		" required_completion_time, estimated_work_units, work_units, synchro, sent, ordering_party_id," +
		" task_type, from_synchro, priority, minimum_grade, on_status_change_listener)" +
		" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?) ";

	/**
	 * The same 21 columns in the same order as the insert, so writeTranslationTask fills them. id
	 * is placeholder 22.
	 */
	private static final String UPDATE_TRANSLATION_TASK =
		"UPDATE translation_task" +
		" SET creator = ? , document = ? , updated = ? , parent = ? , root = ? , " +
		" translation_receipt = ? , translation_competence = ? , translation_competence_selector = ? ," +
		" task_status = ? , estimated_completion_time = ? ,  required_completion_time = ? ," +
		" estimated_work_units = ? , work_units  = ?, synchro = ? , sent = ? ," +
		" ordering_party_id = ?, task_type = ? , from_synchro = ? , priority = ?, minimum_grade = ?, on_status_change_listener = ? " +
		" WHERE id = ? ";

	private static final String DELETE_TRANSLATION_TASK =
		"DELETE FROM translation_task WHERE id = ?";

	/**
	 * The number of columns one embedded task takes up in a row: its own 19 plus the columns read
	 * by the nested receipt, competence and selector readers. A caller that reads a task in the
	 * middle of a row adds this to find the next column.
	 */
	static int READ_OFFSET =  (COLUMNS.length + TranslationReceiptDAO.READ_OFFSET + TranslationCompetenceDAO.READ_OFFSET + TranslationCompetenceSelectorDAO.READ_OFFSET);
	/**
	 * Must equal the number of parameters writeTranslationTask binds. updateTranslationTask starts
	 * at 1, adds 21 and binds the id at 22.
	 */
	static int WRITE_OFFSET = 21;

	/**
	 * Throws TranslationTaskNotFoundException when no row matches. id must not be null, because
	 * setLong unboxes it.
	 */
	public TranslationTask selectTranslationTask(Long id){
		Connection cn = Util.getInstance().openConnection();
		try{
			PreparedStatement ps = cn.prepareStatement(SELECT_TRANSLATION_TASK +
					" WHERE task.id = ? ");
			ps.setLong(1,id);
			ResultSet rs = ps.executeQuery();
			// Reading starts at column 1 because the task's columns come first in
			// SELECT_TRANSLATION_TASK.
			if(rs.next()){
				return readTranslationTask(rs,1);
			} else {
				throw new TranslationTaskNotFoundException(id);
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(cn);
		}
	}

	/**
	 * Uses ascending order. The direction has no effect when sorting by priority, which is always
	 * descending.
	 */
	public List<TranslationTask> selectTranslationTaskList(TranslationContractFilter filter, Integer offset, Integer size, boolean sortById, boolean sortByPriority){
		return selectTranslationTaskList(filter, offset, size, sortById, Order.ASC, sortByPriority);
	}

	/**
	 * Ordering precedence is priority, then id, then required completion time. order applies only
	 * to the last two. Paging: both size and offset give LIMIT size OFFSET offset (size 20, offset
	 * 40 returns rows 41 to 60). Size alone gives LIMIT size. Offset alone uses a page of 10.
	 * Neither returns every match.
	 */
	public List<TranslationTask> selectTranslationTaskList(TranslationContractFilter filter, Integer offset, Integer size, boolean sortById, Order order, boolean sortByPriority){
		Connection cn = Util.getInstance().openConnection();
		List<Object> params = new ArrayList<Object>();
		String sql = "";
		try{
			// true because no WHERE clause comes before the condition in this query.
			String conditionSQL = FilterConditionFormatter.getInstance().formatTranslationTaskCondition( filter, params, true);
			PreparedStatement ps = null;
			String orderSQL = " ORDER BY required_completion_time " + order.getOrderName();
			if (sortByPriority) {
				orderSQL = " ORDER BY task.priority DESC ";
			} else if (sortById) {
				orderSQL = " ORDER BY task.id " + order.getOrderName();
			}
			// Size and offset are added after the filter parameters because their placeholders
			// come last in the SQL text.
			if(size!=null && offset!=null){
				ps = cn.prepareStatement(SELECT_TRANSLATION_TASK +
						conditionSQL +
						orderSQL +
						" LIMIT ? OFFSET ? ");
				params.add(size);
				params.add(offset);
			}else if(size!=null){
				ps = cn.prepareStatement(SELECT_TRANSLATION_TASK +
						conditionSQL +
						orderSQL +
						" LIMIT ? ");
				params.add(size);
			}else if(offset!=null){
				ps = cn.prepareStatement(SELECT_TRANSLATION_TASK +
						conditionSQL +
						orderSQL +
						" LIMIT ? OFFSET ? ");
				// With an offset but no size, the page size is 10, so offset 30 returns rows 31 to
				// 40.
				params.add(10);
				params.add(offset);
			}else{
				ps = cn.prepareStatement(SELECT_TRANSLATION_TASK +
						conditionSQL +
						orderSQL );
			}
			// Parameters are bound in list order, so the list order must match the order of the
			// placeholders in the assembled SQL.
			Util.addParameter(ps, params);
			ResultSet rs = ps.executeQuery();
			List<TranslationTask> result = new ArrayList<TranslationTask>();
			while(rs.next()){
				result.add(readTranslationTask(rs,1));
			}
			return result;
		} catch (SQLException e){
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(cn);
		}
	}

	/**
	 * Returns tasks that the providing party's contracts can handle, found through
	 * SELECT_TRANSLATION_TASK_TO_SCHEDULE. The order has no direction argument and no ASC/DESC
	 * suffix except for priority.
	 */
	public List<TranslationTask> selectTranslationTaskListToScheduleForEditor(TranslationContractFilter filter, Integer offset, Integer size, boolean sortById, boolean sortByPriority, Long providingPartyId){
		Connection cn = Util.getInstance().openConnection();
		List<Object> params = new ArrayList<Object>();
		String sql = "";
		try{
			// Added first because the providing-party placeholder in
			// SELECT_TRANSLATION_TASK_TO_SCHEDULE comes before every filter placeholder.
			params.add(providingPartyId);
			// false because the schedule clause already opened the WHERE.
			String conditionSQL = FilterConditionFormatter.getInstance().formatTranslationTaskCondition( filter, params, false);
			PreparedStatement ps = null;
			String orderSQL = " ORDER BY required_completion_time ";
			if (sortByPriority) {
				orderSQL = " ORDER BY task.priority DESC ";
			}
			// This is not an else-if, so when both flags are set the id sort replaces the priority
			// sort. The other list method does the opposite.
			if (sortById) {
				orderSQL = " ORDER BY task.id ";
			}
			if(size!=null && offset!=null){
				ps = cn.prepareStatement(SELECT_TRANSLATION_TASK +
						SELECT_TRANSLATION_TASK_TO_SCHEDULE +
						conditionSQL +
						orderSQL +
						"LIMIT ? OFFSET ? ");
				params.add(size);
				params.add(offset);
			}else if(size!=null){
				ps = cn.prepareStatement(SELECT_TRANSLATION_TASK +
						SELECT_TRANSLATION_TASK_TO_SCHEDULE +
						conditionSQL +
						orderSQL +
						" LIMIT ? ");
				params.add(size);
			}else if(offset!=null){
				ps = cn.prepareStatement(SELECT_TRANSLATION_TASK +
						SELECT_TRANSLATION_TASK_TO_SCHEDULE +
						conditionSQL +
						orderSQL +
						" LIMIT ? OFFSET ? ");
				// Offset without size uses a page of 10 here too.
				params.add(10);
				params.add(offset);
			}else{
				ps = cn.prepareStatement(SELECT_TRANSLATION_TASK +
						SELECT_TRANSLATION_TASK_TO_SCHEDULE +
						conditionSQL +
						orderSQL );
			}
			Util.addParameter(ps, params);
			ResultSet rs = ps.executeQuery();
			List<TranslationTask> result = new ArrayList<TranslationTask>();
			while(rs.next()){
				result.add(readTranslationTask(rs,1));
			}
			return result;
		} catch (SQLException e){
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(cn);
		}

	}

	/**
	 * Loads only ids, so no task objects are built.
	 */
	public List<Long> selectTranslationTaskIdList(TranslationContractFilter filter){
		Connection cn = Util.getInstance().openConnection();
		List<Object> params = new ArrayList<Object>();
		try{
			String conditionSQL = FilterConditionFormatter.getInstance().formatTranslationTaskCondition( filter, params, true);
			PreparedStatement ps = cn.prepareStatement(SELECT_TRANSLATION_TASK_ID +
					conditionSQL);
			Util.addParameter(ps, params);
			ResultSet rs = ps.executeQuery();
			List<Long> result = new ArrayList<Long>();
			while(rs.next()){
				result.add(rs.getLong(1));
			}
			return result;
		} catch (SQLException e){
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(cn);
		}
	}

	public int selectTranslationTaskCount(TranslationContractFilter filter){
		Connection cn = Util.getInstance().openConnection();
		List<Object> params = new ArrayList<Object>();
		try{
			// false because SELECT_TRANSLATION_TASK_COUNT already ends in a WHERE clause.
			String conditionSQL = FilterConditionFormatter.getInstance().formatTranslationTaskCondition( filter, params, false);

			PreparedStatement ps = cn.prepareStatement(SELECT_TRANSLATION_TASK_COUNT +
					conditionSQL);
			Util.addParameter(ps, params);
			ResultSet rs = ps.executeQuery();
			if(rs.next()){
				return rs.getInt(1);
			}else{
				throw new DataAccessException("Translation task count returned no result");
			}
		} catch (SQLException e){
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(cn);
		}
	}

	/**
	 * taskId must not be null. It fills both the root and the parent placeholder.
	 */
	public int selectParentCount(final Long taskId) {
		Connection cn = Util.getInstance().openConnection();
		try{

			PreparedStatement ps = cn.prepareStatement(SELECT_PARENT_COUNT);
			// Binding the same id twice restricts the count to direct children of that root.
			ps.setLong(1, taskId);
			ps.setLong(2, taskId);
			ResultSet rs = ps.executeQuery();
			if(rs.next()){
				return rs.getInt(1);
			}else{
				throw new DataAccessException("Translation task count returned no result");
			}
		} catch (SQLException e){
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(cn);
		}
	}

	/**
	 * Counts completed tasks under the root whose competence targets QualityLevel.ROUGH.
	 */
	public int selectCompletedAutomaticTaskCount(final Long taskId) {
		Connection cn = Util.getInstance().openConnection();
		try{

			PreparedStatement ps = cn.prepareStatement(SELECT_COMPLETED_AUTOMATIC_COUNT);
			ps.setLong(1, taskId);
			ps.setInt(2, QualityLevel.ROUGH.getId());
			ps.setInt(3, TaskStatus.COMPLETED.getId());
			ResultSet rs = ps.executeQuery();
			if(rs.next()){
				return rs.getInt(1);
			}else{
				throw new DataAccessException("Translation task count returned no result");
			}
		} catch (SQLException e){
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(cn);
		}
	}

	/**
	 * getLong returns 0 for SQL NULL, so tasks without a root show up in the list as a 0 entry.
	 */
	public List<Long> selectTranslationRootTaskIdList(TranslationContractFilter filter){
		Connection cn = Util.getInstance().openConnection();
		List<Object> params = new ArrayList<Object>();
		try{
			String conditionSQL = FilterConditionFormatter.getInstance().formatTranslationTaskCondition( filter, params, true);
			PreparedStatement ps = cn.prepareStatement(SELECT_ROOT_TASK_ID +
					conditionSQL);
			Util.addParameter(ps, params);
			ResultSet rs = ps.executeQuery();
			List<Long> result = new ArrayList<Long>();
			while(rs.next()){
				// Because of DISTINCT, each root appears once.
				result.add(rs.getLong(1));
			}
			return result;
		} catch (SQLException e){
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(cn);
		}
	}

	/**
	 * The int status is widened to long for binding. The order by descending priority from
	 * SELECT_TASK_TO_RESUME_ID carries through to the list.
	 */
	public List<Long> selectTranslationTaskToResumeIdList(int taskStatus){
		Connection cn = Util.getInstance().openConnection();
		try{
			PreparedStatement ps = cn.prepareStatement(SELECT_TASK_TO_RESUME_ID);
			ps.setLong(1, taskStatus);
			ResultSet rs = ps.executeQuery();
			List<Long> result = new ArrayList<Long>();
			while(rs.next()){
				result.add(rs.getLong(1));
			}
			return result;
		} catch (SQLException e){
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(cn);
		}
	}

	/**
	 * Loads full task objects for root tasks. The status, if any, comes only from the filter,
	 * because this method takes no status argument.
	 */
	public List<TranslationTask> selectTranslationTaskToResumeList(TranslationContractFilter filter){
		Connection cn = Util.getInstance().openConnection();
		List<Object> params = new ArrayList<Object>();
		try{
			// Passed false because the condition follows " WHERE root IS NULL", so it has to
			// continue that clause. Only root tasks are returned, highest priority
			// first.
			String conditionSQL = FilterConditionFormatter.getInstance().formatTranslationTaskCondition( filter, params, false);
			PreparedStatement ps = null;

			ps = cn.prepareStatement(SELECT_TRANSLATION_TASK +
					" WHERE root IS NULL " + conditionSQL + " ORDER BY task.priority DESC");

			Util.addParameter(ps, params);
			ResultSet rs = ps.executeQuery();
			List<TranslationTask> result = new ArrayList<TranslationTask>();
			while(rs.next()){
				result.add(readTranslationTask(rs,1));
			}
			return result;
		} catch (SQLException e){
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(cn);
		}
	}

	/**
	 * True when at least one task under rootId is COMPLETED, REJECTED or CANCELLED. False when
	 * none is or when there are no tasks. rootId must not be null.
	 */
	public boolean isOffspringTaskStatusTerminal(Long rootId)
	{
		Connection cn = Util.getInstance().openConnection();
		try
		{
			PreparedStatement ps = cn.prepareStatement(IS_OFFSPRING_TASK_STATUS_TERMINAL);
			// Placeholders 2 to 4 receive the three status ids in the order of the OR clause.
			ps.setLong(1, rootId);
			ps.setLong(2, TaskStatus.COMPLETED.getId());
			ps.setLong(3, TaskStatus.REJECTED.getId());
			ps.setLong(4, TaskStatus.CANCELLED.getId());
			ResultSet rs = ps.executeQuery();
			return rs.next();
		}
		catch (SQLException e)
		{
			throw new DataAccessException(e);
		}
		finally
		{
			Util.getInstance().closeConnection(cn);
		}
	}

	/**
	 * The table name is concatenated into the SQL, not bound, so it must match one of the query's
	 * aliases (task, task_competence, contract, document, unit, variant). Both forms of the query
	 * have two placeholders: providing party first, then entity id.
	 */
	private String buildSelectEntityUpdatable(Entity.Table entityTable){
		String ret = "SELECT " +
				"1 " +
				"WHERE EXISTS " +
				"(" +
				"SELECT task.id" +
				" FROM translation_task AS task" +
				" LEFT JOIN translation_competence AS task_competence" +
				" ON (task.translation_competence = task_competence.id)" +
				" LEFT JOIN translation_contract AS contract" +
				" ON (task_competence.translation_contract = contract.id)" +
				" LEFT JOIN document AS document" +
				" ON (task.document = document.id)" +
				" LEFT JOIN unit AS unit" +
				" ON (task.document = unit.document_id)" +
				" LEFT JOIN variant AS variant" +
				" ON (variant.unit_id = unit.id)" +
				" WHERE" +
				" task.task_status = 60" +
				" AND contract.providing_party = ?" +
				" AND "+ entityTable.getName() +".id = ? " +
				")";

		// for the variant table the task must be executed and target the variant's language
		if(entityTable.getName().equals(Entity.Table.VARIANT.getName())){
			// The placeholders stay the same in number and order, so isEntityUpdatable binds both
			// forms the same way. The status here comes from TaskStatus.EXECUTED.
			ret = "SELECT " +
					"1 " +
					"WHERE EXISTS " +
					"(" +
					"SELECT task.id" +
					" FROM translation_task AS task" +
					" LEFT JOIN translation_competence AS task_competence" +
					" ON (task.translation_competence = task_competence.id)" +
					" LEFT JOIN translation_contract AS contract" +
					" ON (task_competence.translation_contract = contract.id)" +
					" LEFT JOIN document AS document" +
					" ON (task.document = document.id)" +
					" LEFT JOIN unit AS unit" +
					" ON (task.document = unit.document_id)" +
					" LEFT JOIN variant AS variant" +
					" ON (variant.unit_id = unit.id)" +
					" WHERE " +
					" task.task_status = " + TaskStatus.EXECUTED.getId() +
					" AND contract.providing_party = ?" +
					" AND variant.id = ? " +
					"AND "+
					" variant.language_id = task_competence.target_language " +
					")";
		}
		return ret;
	}

	/**
	 * The entity can be modified only when a task in the required status, under a contract
	 * provided by the given user, covers the document the entity belongs to.
	 */
	public boolean isEntityUpdatable(Long entityId, Entity.Table entityTable,User user)  {
		Connection cn = Util.getInstance().openConnection();
		String sql = "";
		try {
			// user must not be null, because its id is bound next.
			sql = buildSelectEntityUpdatable(entityTable);
			PreparedStatement ps = cn.prepareStatement(sql);
			// The user id goes first and the entity id second, matching both query forms.
			ps.setLong(1, user.getId());
			ps.setLong(2, entityId);
			ResultSet rs = ps.executeQuery();
			return rs.next();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(cn);
		}
	}

	/**
	 * Returns the status id only when every non-null status under the root is the same. It returns
	 * null when there are no such rows or when several distinct statuses exist. Tasks with a NULL
	 * status are ignored, so one COMPLETED task plus tasks with no status still gives COMPLETED's
	 * id.
	 */
	public Integer getCommonOffspringTaskStatusId(Long rootId)
	{
		Connection cn = Util.getInstance().openConnection();
		try
		{
			Integer taskTypeId = null;
			PreparedStatement ps = cn.prepareStatement(GET_COMMON_OFFSPRING_TASK_STATUS);
			ps.setLong(1, rootId);
			ResultSet rs = ps.executeQuery();

			if(rs.next())
			{
				// task status is common for every offspring
				taskTypeId = rs.getInt(1);
			}

			if(rs.next())
			{
				// more than one status
				taskTypeId = null;
			}

			return taskTypeId;

		}
		catch (SQLException e)
		{
			throw new DataAccessException(e);
		}
		finally
		{
			Util.getInstance().closeConnection(cn);
		}
	}

	/**
	 * Returns the root of the party's earliest-due updated task, or null when there is none. Both
	 * arguments must not be null, because setLong and setBoolean unbox them.
	 */
	public Long selectUpdatedTaskForUserId(Long orderingPartyId, Boolean fromSynchro)
	{
		Connection cn = Util.getInstance().openConnection();
		try
		{
			Long rootId = null;
			PreparedStatement ps = cn.prepareStatement(GET_UPDATED_TASK_FOR_USER);
			ps.setLong(1, orderingPartyId);
			ps.setBoolean(2, fromSynchro);
			ResultSet rs = ps.executeQuery();

			// If the matching task has a NULL root, getLong returns 0 and not null.
			if(rs.next())
			{
				// root of the updated task
				rootId = rs.getLong(1);
			}

			if(rs.next())
			{
				// more than one row
				rootId = null;
			}

			return rootId;

		}
		catch (SQLException e)
		{
			throw new DataAccessException(e);
		}
		finally
		{
			Util.getInstance().closeConnection(cn);
		}
	}

	/**
	 * True when the parent has a completed child that translates from ROUGH to STANDARD quality.
	 */
	public boolean completedStandardQualityTranslation(Long parentId) {
		Connection cn = Util.getInstance().openConnection();
		try {
			PreparedStatement ps = cn.prepareStatement(COMPLETED_STANDARD_QUALITY_TRANSLATION);
			ps.setLong(1, parentId);
			ps.setInt(2, QualityLevel.ROUGH.getId());
			ps.setInt(3, QualityLevel.STANDARD.getId());
			ps.setInt(4, TaskStatus.COMPLETED.getId());
			ResultSet rs = ps.executeQuery();
			return rs.next();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(cn);
		}
	}

	/**
	 * True when such a ROUGH-to-STANDARD child exists, whatever its status.
	 */
	public boolean existsStandardQualityTranslation(Long parentId) {
		Connection cn = Util.getInstance().openConnection();
		try {
			PreparedStatement ps = cn.prepareStatement(EXISTS_STANDARD_QUALITY_TRANSLATION);
			ps.setLong(1, parentId);
			ps.setInt(2, QualityLevel.ROUGH.getId());
			ps.setInt(3, QualityLevel.STANDARD.getId());
			ResultSet rs = ps.executeQuery();
			return rs.next();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(cn);
		}
	}

	/**
	 * synchronized keeps other calls of this method from inserting between this INSERT and the
	 * serial lookup on the same connection. The object passed in is returned with its new id set.
	 */
	public synchronized TranslationTask insertTranslationTask(TranslationTask obj){
		Connection cn = Util.getInstance().openConnection();
		try{
			PreparedStatement ps = cn.prepareStatement(INSERT_TRANSLATION_TASK);
			writeTranslationTask(ps,1,obj);
			ps.executeUpdate();
			// The id is read back from the table's serial, because INSERT_TRANSLATION_TASK leaves
			// id to the database.
			obj.setId(Util.getInstance().getLastSerial(cn,"translation_task","id"));
			return obj;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(cn);
		}
	}

	/**
	 * Overwrites all 21 columns from the object. obj's id must not be null. If no row has that id,
	 * nothing changes and no error is raised.
	 */
	public void updateTranslationTask(TranslationTask obj){
		Connection cn = Util.getInstance().openConnection();
		try{
			PreparedStatement ps = cn.prepareStatement(UPDATE_TRANSLATION_TASK);
			int idx = 1;
			writeTranslationTask(ps,idx,obj);
			// Moves past the 21 field parameters so the id lands on placeholder 22.
			idx+=WRITE_OFFSET;
			ps.setLong(idx++, obj.getId());
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(cn);
		}
	}

	/**
	 * obj's id must not be null.
	 */
	public void deleteTranslationTask(TranslationTask obj){
		Connection cn = Util.getInstance().openConnection();
		try{
			PreparedStatement ps = cn.prepareStatement(DELETE_TRANSLATION_TASK);
			ps.setLong(1, obj.getId());
			ps.executeUpdate();
			// Runs only after the DELETE succeeds, so if the delete throws the object keeps its
			// id.
			obj.setId(null);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} finally {
			Util.getInstance().closeConnection(cn);
		}
	}

	/**
	 * Adds ", " and then removes the last two characters, so the result equals formatColumns
	 * alone: "a, b" becomes "a, b, " and then "a, b" again.
	 */
	static String formatTranslationTaskColumns(){
		String result = Util.getInstance().formatColumns(COLUMNS,"") + ", ";
		return result.substring(0,result.length()-2);
	}

	/**
	 * Only the first suffix of each group is prefixed with task_: "task" plus "_receipt" becomes
	 * the receipt prefix, and likewise for competence and selector. The other suffixes go to the
	 * nested formatters unchanged. The groups must stay in the order task, receipt, competence,
	 * selector, because readTranslationTask reads them in that order.
	 */
	static String formatTranslationTaskColumns(String task_, String task_receipt_, String task_receipt_contract_,
			String task_receipt_contract_contract_tmp_, String task_receipt_contract_price_model_,
			String task_receipt_contract_contract_tmp_lang_, String task_competence_, String task_competence_contract_,
			String task_competence_contract_contract_tmp_, String task_competence_contract_price_model_,
			String task_competence_contract_contract_tmp_lang_, String task_selector_, String task_selector_competence_,
			String task_selector_competence_contract_, String task_selector_competence_contract_contract_tmp_,
			String task_selector_competence_contract_price_model_,
			String task_selector_competence_contract_contract_tmp_lang_){
		// The task's own columns come first, so READ_OFFSET-based skipping starts right after
		// them.
		return Util.getInstance().formatColumns(COLUMNS,task_) + ", " +
		TranslationReceiptDAO.formatTranslationReceiptColumns(task_+task_receipt_,task_receipt_contract_, task_receipt_contract_contract_tmp_, task_receipt_contract_price_model_, task_receipt_contract_contract_tmp_lang_) + ", " +
		TranslationCompetenceDAO.formatTranslationCompetenceColumns(task_+task_competence_,task_competence_contract_, task_competence_contract_contract_tmp_, task_competence_contract_price_model_, task_competence_contract_contract_tmp_lang_) + ", " +
		TranslationCompetenceSelectorDAO.formatTranslationCompetenceSelectorColumns(task_+task_selector_,task_selector_competence_,task_selector_competence_contract_,task_selector_competence_contract_contract_tmp_,task_selector_competence_contract_price_model_,task_selector_competence_contract_contract_tmp_lang_);
	}

	/**
	 * idx is the 1-based column where this task's 19 columns begin. On the early null return the
	 * index is not advanced, so callers move on by READ_OFFSET themselves.
	 */
	TranslationTask readTranslationTask(ResultSet rs,int idx) throws SQLException {
		Long id=rs.getLong(idx++);
		// An id equal to Const.NULL_LONG marks a missing task, so null is returned without reading
		// the other columns.
		if(id.equals(Const.NULL_LONG)){
			return null;
		}
		// getLong turns SQL NULL into 0, so a document, parent or root of 0 means none.
		// writeTranslationTask stores 0 back as NULL.
		Long creator=rs.getLong(idx++);
		Long document=rs.getLong(idx++);
		boolean updated=rs.getBoolean(idx++);
		Long parent=rs.getLong(idx++);
		Long root=rs.getLong(idx++);
		TaskStatus task_status=TaskStatus.getTaskStatus(rs.getInt(idx++));
		Timestamp estimated_completion_time=rs.getTimestamp(idx++);
		Timestamp required_completion_time=rs.getTimestamp(idx++);
		Float estimated_work_units=null;
		// The column is first read as text to tell NULL apart from 0, because getFloat returns 0
		// for both. The text "false" is also treated as no value.
		String estimated_work_units_text = rs.getString(idx);
		if(estimated_work_units_text!=null && !estimated_work_units_text.equals("false")){
			estimated_work_units=rs.getFloat(idx);
		}
		// Both reads used the same column, so the index moves forward only once here.
		idx++;
		Float work_units=null;
		String work_units_text = rs.getString(idx);
		if(work_units_text!=null && !work_units_text.equals("false")){
			work_units=rs.getFloat(idx);
		}
		idx++;
		boolean synchro=rs.getBoolean(idx++);
		Timestamp sent=rs.getTimestamp(idx++);
		// A NULL ordering party reads as 0. The writer stores 0 as a real value, not as NULL.
		Long orderingPartyId = rs.getLong(idx++);
		Long task_type_id = rs.getLong(idx++);
		Boolean fromSynchro = rs.getBoolean(idx++);
		int priority = rs.getInt(idx++);
		// Read from the task's own column, which writeTranslationTask fills from the competence
		// selector, or with 0 when there is none.
		Double minimumGrade = rs.getDouble(idx++);
		String onStatusChangeListener = rs.getString(idx++);
		TaskType taskType = TaskType.getTaskType(task_type_id);
		// Each nested reader starts right after the previous group, and idx always moves by that
		// DAO's fixed READ_OFFSET, even when the nested object is null.
		TranslationReceipt translationReceipt=TranslationReceiptDAO.getInstance().readTranslationReceipt(rs,idx);
		idx+=TranslationReceiptDAO.READ_OFFSET;
		TranslationCompetence translationCompetence=TranslationCompetenceDAO.getInstance().readTranslationCompetence(rs,idx);
		idx+=TranslationCompetenceDAO.READ_OFFSET;
		TranslationCompetenceSelector translationCompetenceSelector=TranslationCompetenceSelectorDAO.getInstance().readTranslationCompetenceSelector(rs,idx);
		idx+=TranslationCompetenceSelectorDAO.READ_OFFSET;
		return new TranslationTask(id,creator,document,updated,parent,root,
				translationReceipt,translationCompetence,translationCompetenceSelector,
				task_status,taskType,estimated_completion_time,required_completion_time,
				estimated_work_units,work_units,
				synchro,sent,orderingPartyId,fromSynchro,priority, minimumGrade, onStatusChangeListener);
	}

	/**
	 * Binds 21 parameters starting at idx, in the column order of both INSERT_TRANSLATION_TASK and
	 * UPDATE_TRANSLATION_TASK. That count must stay equal to WRITE_OFFSET.
	 */
	void writeTranslationTask(PreparedStatement ps, int idx, TranslationTask obj) throws SQLException {
		ps.setLong(idx++,obj.getCreatorId());
		// Both null and 0 are stored as NULL, which mirrors how the reader turns NULL into 0.
		if(obj.getDocumentId()!=null && obj.getDocumentId()!=0){
			ps.setLong(idx++,obj.getDocumentId());
		}else{
			ps.setNull(idx++,Types.NULL);
		}
		ps.setBoolean(idx++,obj.getUpdated());
		if(obj.getParentId()!=null && obj.getParentId()!=0){
			ps.setLong(idx++,obj.getParentId());
		}else{
			ps.setNull(idx++,Types.NULL);
		}
		if(obj.getRootId()!=null && obj.getRootId()!=0){
			ps.setLong(idx++,obj.getRootId());
		}else{
			ps.setNull(idx++,Types.NULL);
		}
		// Only the related row's id is stored. The receipt, competence and selector objects
		// themselves are not saved by this method.
		if(obj.getTranslationReceipt()!=null){
			ps.setLong(idx++,obj.getTranslationReceipt().getId());
		}else{
			ps.setNull(idx++,Types.NULL);
		}
		if(obj.getTranslationCompetence()!=null){
			ps.setLong(idx++,obj.getTranslationCompetence().getId());
		}else{
			ps.setNull(idx++,Types.NULL);
		}
		if(obj.getTranslationCompetenceSelector()!=null){
			ps.setLong(idx++,obj.getTranslationCompetenceSelector().getId());
		}else{
			ps.setNull(idx++,Types.NULL);
		}
		if(obj.getTaskStatus()!=null){
			ps.setLong(idx++,obj.getTaskStatus().getId());
		}else{
			ps.setNull(idx++,Types.NULL);
		}
		// Each date is rebuilt as a Timestamp from its millisecond time before binding.
		if(obj.getEstimatedCompletionTime()!=null){
			ps.setTimestamp(idx++,new Timestamp(obj.getEstimatedCompletionTime().getTime()));
		}else{
			ps.setNull(idx++,Types.NULL);
		}
		if(obj.getRequiredCompletionTime()!=null){
			ps.setTimestamp(idx++,new Timestamp(obj.getRequiredCompletionTime().getTime()));
		}else{
			ps.setNull(idx++,Types.NULL);
		}
		if(obj.getEstimatedWorkUnits()!=null){
			ps.setFloat(idx++,obj.getEstimatedWorkUnits());
		}else{
			ps.setNull(idx++,Types.NULL);
		}
		if(obj.getWorkUnits()!=null){
			ps.setFloat(idx++,obj.getWorkUnits());
		}else{
			ps.setNull(idx++,Types.NULL);
		}
		ps.setBoolean(idx++,obj.isSynchro());
		if(obj.getSent()!=null){
			ps.setTimestamp(idx++,new Timestamp(obj.getSent().getTime()));
		}else{
			ps.setNull(idx++,Types.NULL);
		}
		if(obj.getOrderingPartyId()!=null){
			ps.setLong(idx++,obj.getOrderingPartyId());
		}else{
			ps.setNull(idx++,Types.NULL);
		}
		// The task type must be set, because its id is read without a null check.
		ps.setLong(idx++,obj.getTaskType().getId());

		ps.setBoolean(idx++,obj.getFromSynchro());
		ps.setInt(idx++,obj.getPriority());

		// The minimum grade is taken from the selector, not from a field of the task, and 0 is
		// stored when no selector is set.
		if(obj.getTranslationCompetenceSelector()!=null){
			ps.setDouble(idx++,obj.getTranslationCompetenceSelector().getMinimumGrade());
		}else{
			ps.setDouble(idx++,0);
		}

		if (obj.getOnStatusChangeListener() != null) {
			ps.setString(idx++, obj.getOnStatusChangeListener());
		} else {
			ps.setNull(idx++, Types.NULL);
		}


	}

}
