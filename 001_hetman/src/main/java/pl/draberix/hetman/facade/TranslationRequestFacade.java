/*
 * Forwards reads and writes of translation contracts, competences, competence selectors, tasks,
 * task status history and receipts to the matching DAO singletons, and adds a few decision rules
 * on top of those queries. One lazily created instance is shared by all callers, and its
 * constructor loads the user stored under Const.GLOBALIZATOR_ID once; insertTranslationContract
 * then uses that user as the system side of new contracts. Task writes also keep status history in
 * step: insertTranslationTask records the starting status after the task row exists, and
 * updateTranslationTask inserts or re-stamps the history entry for the current status before it
 * saves the task. Most predicates build a TranslationContractFilter, run a task query and decide
 * from the first row or from every row returned.
 */
package pl.draberix.hetman.facade;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import pl.draberix.hetman.common.Const;
import pl.draberix.hetman.data.ContractTemplateDAO;
import pl.draberix.hetman.data.DocumentDAO;
import pl.draberix.hetman.data.PriceEstimationModelDAO;
import pl.draberix.hetman.data.TranslationCompetenceDAO;
import pl.draberix.hetman.data.TranslationCompetenceSelectorDAO;
import pl.draberix.hetman.data.TranslationContractDAO;
import pl.draberix.hetman.data.TranslationReceiptDAO;
import pl.draberix.hetman.data.TranslationTaskDAO;
import pl.draberix.hetman.data.TranslationTaskStatusHistoryDAO;
import pl.draberix.hetman.data.UnitDAO;
import pl.draberix.hetman.exceptions.ContractTemplateNotFoundException;
import pl.draberix.hetman.exceptions.PriceEstimationModelNotFoundException;
import pl.draberix.hetman.logic.Context;
import pl.draberix.hetman.logic.ContractTemplate;
import pl.draberix.hetman.logic.Currency;
import pl.draberix.hetman.logic.Document;
import pl.draberix.hetman.logic.Entity;
import pl.draberix.hetman.logic.ItemNull;
import pl.draberix.hetman.logic.Money;
import pl.draberix.hetman.logic.PriceEstimationModel;
import pl.draberix.hetman.logic.Role;
import pl.draberix.hetman.logic.TaskType;
import pl.draberix.hetman.logic.TranslationCompetence;
import pl.draberix.hetman.logic.TranslationCompetenceSelector;
import pl.draberix.hetman.logic.TranslationContract;
import pl.draberix.hetman.logic.TranslationReceipt;
import pl.draberix.hetman.logic.TranslationTask;
import pl.draberix.hetman.logic.TranslationTaskStatusHistory;
import pl.draberix.hetman.logic.Unit;
import pl.draberix.hetman.logic.User;
import pl.draberix.hetman.logic.Variant;
import pl.draberix.hetman.logic.filter.ContractTemplateFilter;
import pl.draberix.hetman.logic.filter.TranslationContractFilter;
import pl.draberix.hetman.view.web.Order;
import pl.draberix.translators.tmx.QualityLevel;
import pl.draberix.translators.tmx.TaskStatus;

/**
 * Facade of the translation contracts, competences and tasks.
 */
public class TranslationRequestFacade
{
    public static final int UNIT_FETCH_SIZE = 1000;

    /**
     * Marked volatile so that the double-checked locking in getInstance never lets another thread
     * see a non-null reference to an instance whose constructor has not finished.
     */
    private static volatile TranslationRequestFacade instance = null;

    /**
     * Set once in the constructor and read by insertTranslationContract, which makes this user the
     * providing or ordering party depending on the requestor's role.
     */
    private User hetmanUser;
    
    /**
     * Double-checked locking: the outer null test keeps later calls from locking, and the inner
     * test stops two threads that both passed the outer test from building two instances. The
     * first call runs the constructor, so AuthorizationFacade must already be able to load users
     * at that point.
     */
    public static TranslationRequestFacade getInstance()
    {
        // check if the instance has been already created
        if (instance == null) {
            // make thread-safe
            synchronized (TranslationRequestFacade.class) {
                // check again
                if (instance == null) {
                    // create instance
                    instance = new TranslationRequestFacade();
                }
            }
        }
        return instance;
    }

    /**
     * Private constructor.
     */
    private TranslationRequestFacade()
    {
        // The user is loaded only here and is never reloaded while the singleton lives; if nothing
        // is found, the code that later reads hetmanUser.getId() fails.
        hetmanUser = AuthorizationFacade.getInstance().selectUser(Const.GLOBALIZATOR_ID);
    }

    public List<TranslationCompetence> selectTranslationCompetenceList(TranslationContractFilter filter)
    {
        return TranslationCompetenceDAO.getInstance().selectTranslationCompetenceList(filter);
    }

    /**
     * start and limit are passed to the DAO unchanged, and null is allowed because they are boxed
     * Integers.
     */
    public List<TranslationCompetence> selectTranslationCompetenceList(TranslationContractFilter filter, Integer start, Integer limit)
    {
        return TranslationCompetenceDAO.getInstance().selectTranslationCompetenceList(filter, start, limit);
    }
    
    public int selectTranslationCompetenceCount(TranslationContractFilter filter)
    {
        return TranslationCompetenceDAO.getInstance().selectTranslationCompetenceCount(filter);
    }

    public List<TranslationContract> selectTranslationContractList(TranslationContractFilter filter)
    {
        return TranslationContractDAO.getInstance().selectTranslationContractList(filter);
    }

    public List<Long> selectTranslationContractIdList(TranslationContractFilter filter)
    {
        return TranslationContractDAO.getInstance().selectTranslationContractIdList(filter);
    }

    public List<TranslationContract> selectTranslationContractList(TranslationContractFilter filter, int start, int limit)
    {
        return TranslationContractDAO.getInstance().selectTranslationContractList(filter, start, limit);
    }

    public int selectTranslationContractCount(TranslationContractFilter filter)
    {
        return TranslationContractDAO.getInstance().selectTranslationContractCount(filter);
    }

    public int selectTranslationCompetenceSelectorCount(TranslationContractFilter filter)
    {
        return TranslationCompetenceSelectorDAO.getInstance().selectTranslationCompetenceSelectorCount(filter);
    }

    public TranslationContract selectTranslationContract(Long id)
    {
        return TranslationContractDAO.getInstance().selectTranslationContract(id);
    }

    /**
     * True when at least one task is linked to the competence; an empty result means no task uses
     * it.
     */
    public boolean checkIfActiveTranslationCompetence(TranslationCompetence translationCompetence)
    {
        TranslationContractFilter filter = new TranslationContractFilter();
        filter.getTranslationCompetenceFilter().addId(translationCompetence.getId());
        // The third argument is 1, which caps the query at one row, because only the existence of
        // a task matters here.
        List<TranslationTask> tasks = TranslationTaskDAO.getInstance().selectTranslationTaskList(filter, null, 1, false,
                false);
        if (tasks.size() == 0) {
            return false;
        }
        else {
            return true;
        }
    }

    public TranslationCompetence selectTranslationCompetence(Long id)
    {
        return TranslationCompetenceDAO.getInstance().selectTranslationCompetence(id);
    }

    public void deleteTranslationCompetence(TranslationCompetence translationCompetence)
    {
        TranslationCompetenceDAO.getInstance().deleteTranslationCompetence(translationCompetence);
    }

    public void deleteTranslationTask(TranslationTask translationTask)
    {
        TranslationTaskDAO.getInstance().deleteTranslationTask(translationTask);
    }

    /**
     * Creates a placeholder competence on the loaded contract, so the caller gets a stored row
     * that it can edit later.
     */
    public TranslationCompetence insertTranslationCompetence(Long contractId, Long languageId)
    {
        TranslationContract contract = TranslationContractDAO.getInstance().selectTranslationContract(contractId);
        // The arguments are in the same order as the copy in insertTranslationContract: source and
        // target are both languageId at ROUGH quality, GENERAL context, TRANSLATE type, a price of
        // 0 PLN, an evaluation of 0, null in the removed position and a grade of 100.
        TranslationCompetence translationCompetence = new TranslationCompetence(new Date(), 
                languageId,
                QualityLevel.ROUGH,
                languageId,
                QualityLevel.ROUGH,
                Context.GENERAL,
                TaskType.TRANSLATE,
                contract,
                new Money(new Double(0), Currency.PLN),
                new Double(0),
                    null,
                100d);
        TranslationCompetenceDAO.getInstance().insertTranslationCompetence(translationCompetence);
        return translationCompetence;
    }

    /**
     * Returns the same object that was passed to the DAO, so anything the DAO sets on it is
     * visible to the caller.
     */
    public TranslationCompetence insertTranslationCompetence(TranslationCompetence newTranslationCompetence)
    {
        TranslationCompetenceDAO.getInstance().insertTranslationCompetence(newTranslationCompetence);
        return newTranslationCompetence;
    }

    public void updateTranslationCompetence(TranslationCompetence translationCompetence)
    {
        TranslationCompetenceDAO.getInstance().updateTranslationCompetence(translationCompetence);
    }

    public List<TranslationTask> selectTranslationTasksTodoList(User user)
    {
        TranslationContractFilter filter = new TranslationContractFilter();
        filter.getProvidingPartyFilter().setUserId(user.getId());
        // The status id list is cleared before the two statuses are added, so that no other status
        // id in the filter widens the result.
        filter.getTranslationCompetenceFilter().getTranslationTaskFilter().clearTaskStatusIdList();
        filter.getTranslationCompetenceFilter().getTranslationTaskFilter().addTaskStatusId(TaskStatus.ASSIGNED.getId());
        filter.getTranslationCompetenceFilter().getTranslationTaskFilter().addTaskStatusId(TaskStatus.EXECUTED.getId());
        return TranslationTaskDAO.getInstance().selectTranslationTaskList(filter, null, null, false, true);
    }

    /**
     * Selects every task on contracts the user ordered, with no status restriction.
     */
    public List<TranslationTask> selectOrderedTranslationTasksList(User user)
    {
        TranslationContractFilter filter = new TranslationContractFilter();
        filter.getOrderingPartyFilter().setUserId(user.getId());
        return TranslationTaskDAO.getInstance().selectTranslationTaskList(filter, null, null, false, true);
    }

    public List<TranslationTask> selectTranslationTaskList(TranslationContractFilter filter)
    {
        return TranslationTaskDAO.getInstance().selectTranslationTaskList(filter, null, null, false, true);
    }

    public int selectTranslationTaskCount(TranslationContractFilter filter)
    {
        return TranslationTaskDAO.getInstance().selectTranslationTaskCount(filter);
    }

    /**
     * Runs the same query as selectOrderedTranslationTasksList.
     */
    public List<TranslationTask> selectTranslationTasksOrderedList(User user)
    {
        TranslationContractFilter filter = new TranslationContractFilter();
        filter.getOrderingPartyFilter().setUserId(user.getId());
        return TranslationTaskDAO.getInstance().selectTranslationTaskList(filter, null, null, false, true);
    }
    
    public TranslationTaskStatusHistory insertTranslationTaskStatusHistory(TranslationTaskStatusHistory history)
    {
        return TranslationTaskStatusHistoryDAO.getInstance().insertTranslationTaskStatusHistory(history);
    }
    
    /**
     * Synchronized on the facade instance, so concurrent calls to this method run their insert and
     * history write one after another.
     */
    public synchronized TranslationTask insertTranslationTask(TranslationTask task)
    {
        TranslationTask newTask = TranslationTaskDAO.getInstance().insertTranslationTask(task);
        // The history entry is built from the task the DAO returned, so it carries that task's id;
        // it can only be written after the insert. It records the creator and the current time as
        // the first status change.
        insertTranslationTaskStatusHistory(new TranslationTaskStatusHistory(newTask.getId(), newTask.getTaskStatus(), newTask.getCreatorId(), new Date()));
        return newTask;
    }

    public TranslationTask selectTranslationTask(Long id)
    {
        return TranslationTaskDAO.getInstance().selectTranslationTask(id);
    }

    public List<TranslationTaskStatusHistory> selectTranslationTaskStatusHistory(TranslationContractFilter filter)
    {
        return TranslationTaskStatusHistoryDAO.getInstance().selectTranslationTaskStatusHistoryList(filter);
    }

    /**
     * Keeps at most one history entry for each pair of task and status that passes through here,
     * and then saves the task itself.
     */
    public void updateTranslationTask(TranslationTask task, Long userId)
    {
        // Example: a task saved for the first time as EXECUTED has no EXECUTED entry yet, so one
        // is inserted with userId and the current time. Saving it again while it is still EXECUTED
        // takes the else branch.
        if (!TranslationTaskStatusHistoryDAO.getInstance().existsTranslationTaskStatusHistoryList(task.getId(), task.getTaskStatus().getId())) {
            TranslationTaskStatusHistory taskStatusHistory = new TranslationTaskStatusHistory(task.getId(), task.getTaskStatus(), userId, new Date());
            insertTranslationTaskStatusHistory(taskStatusHistory);
        } else if (task.getTranslationCompetence() != null) {
            TranslationTaskStatusHistory taskStatusHistory = TranslationTaskStatusHistoryDAO.getInstance().selectTranslationTaskStatusHistoryList(task.getId(), task.getTaskStatus().getId());
            taskStatusHistory.setTimestamp(new Date());
            TranslationTaskStatusHistoryDAO.getInstance().updateTranslationTaskStatusHistory(taskStatusHistory);
        }
        // The task row is written after its history entry, so a failure in this update leaves the
        // history entry already written.
        TranslationTaskDAO.getInstance().updateTranslationTask(task);
    }

    public int selectTranslationTaskCount()
    {        
        return 0;
    }

    public List<TranslationReceipt> selectTranslationReceiptList(TranslationContractFilter filter)
    {
        return TranslationReceiptDAO.getInstance().selectTranslationReceiptList(filter);
    }

    /**
     * toPay is passed straight to the DAO, which decides how it narrows the selectors.
     */
    public List<TranslationCompetenceSelector> selectTranslationCompetenceSelectorList(
            TranslationContractFilter filter, Integer start, Integer limit, boolean toPay)
    {
        return TranslationCompetenceSelectorDAO.getInstance().selectTranslationCompetenceSelectorList(filter, start, limit, toPay);
    }

    public TranslationCompetenceSelector selectTranslationCompetenceSelector(Long id)
    {
        return TranslationCompetenceSelectorDAO.getInstance().selectTranslationCompetenceSelector(id);        
    }

    public void updateTranslationCompetenceSelector(TranslationCompetenceSelector selector)
    {
        TranslationCompetenceSelectorDAO.getInstance().updateTranslationCompetenceSelector(selector);
    }

    /**
     * Loads the full competences with the same filter and keeps only their ids, in the DAO's
     * order; an empty result gives an empty list.
     */
    public List<Long> selectTranslationCompetenceIdList(TranslationContractFilter filter)
    {
        List<Long> competenceIds = new ArrayList<Long>();
        for (TranslationCompetence competence : TranslationCompetenceDAO.getInstance().selectTranslationCompetenceList(filter)) {
            competenceIds.add(competence.getId());
        }
        return competenceIds;
    }

    /**
     * Decides whether the user should translate this variant, working from the document that owns
     * the variant's unit.
     */
    public boolean checkIfToTranslateVariant(Variant variant, User user)
    {
        Unit unit = UnitDAO.getInstance().selectUnit(variant.getUnitId());
        TranslationContractFilter filter = new TranslationContractFilter();
        filter.getTranslationCompetenceFilter().getTranslationTaskFilter().addDocumentId(unit.getDocumentId());
        // The task list may be empty, in which case the method falls through to false.
        List<TranslationTask> tasks = TranslationTaskDAO.getInstance().selectTranslationTaskList(filter, null, null, false, false);
        // only the first task of the document is examined
        Iterator<TranslationTask> iterator = tasks.iterator();
        if (iterator.hasNext()) {
            TranslationTask task = iterator.next();
            if (task.getTranslationCompetence() != null) {
                // True requires that the first task has a competence, that the user is the
                // providing party of its contract, and that the competence's target language is
                // the variant's language.
                if (task.getTranslationCompetence().getTranslationContract().getProvidingPartyId() == user.getId()) {
                    // compareTo equal to 0 means the two language ids hold the same value.
                    if (task.getTranslationCompetence().getTrgLanguageId().compareTo(variant.getLanguage().getId()) == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
  
    public TranslationReceipt selectTranslationReceipt(Long id)
    {
        return TranslationReceiptDAO.getInstance().selectTranslationReceipt(id);
    }

    /**
     * A null task counts as achieved. For any other task, its translation competence must be
     * non-null.
     */
    public boolean isVariantTargetQualityLevelAchieved(Variant variant, TranslationTask task)
    {
        if (task == null) {
            return true;
        } else {
            // check if quality level is achieved or the language differs
            if ((variant.getQualityLevel().getId() < task.getTranslationCompetence().getTrgQualityLevel().getId())
                    && variant.getLanguage().getId().equals(task.getTranslationCompetence().getTrgLanguageId())) {
                
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * A document can be deleted only when the DAO finds nothing that refers to it.
     */
    public boolean isDocumentDeletable(Document document)
    {
        if (DocumentDAO.getInstance().isDocumenReferenced(document)) {
            // document is referenced
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Uses ascending order by default.
     */
    public List<TranslationTask> selectTranslationTaskList(TranslationContractFilter filter, Integer start, Integer limit, boolean fetchUnits)
    {
        return selectTranslationTaskList(filter, start, limit, fetchUnits, Order.ASC);
    }
    
    /**
     * Forwards with false as the last DAO argument; the editor variant below passes true in that
     * position.
     */
    public List<TranslationTask> selectTranslationTaskList(TranslationContractFilter filter, Integer start, Integer limit, boolean fetchUnits, Order order)
    {
        return TranslationTaskDAO.getInstance().selectTranslationTaskList(filter, start, limit, fetchUnits, order, false);        
    }

    public List<TranslationTask> selectTranslationTaskListToScheduleForEditor(TranslationContractFilter filter, Integer start, Integer limit, boolean fetchUnits, Long editorId)
    {
        return TranslationTaskDAO.getInstance().selectTranslationTaskListToScheduleForEditor(filter, start, limit, fetchUnits, true, editorId);        
    }

    public List<Long> selectTranslationTaskIdList(TranslationContractFilter filter)
    {
        return TranslationTaskDAO.getInstance().selectTranslationTaskIdList(filter);
    }

    public List<Long> selectTranslationRootTaskIdList(TranslationContractFilter filter)
    {
        return TranslationTaskDAO.getInstance().selectTranslationRootTaskIdList(filter);
    }

    public boolean isOffspringTaskStatusTerminal(Long rootId)
    {
        return TranslationTaskDAO.getInstance().isOffspringTaskStatusTerminal(rootId);
    }

    /**
     * The DAO returns null when it reports no common status id, and that null is passed on as is.
     * Otherwise the id is mapped back to its TaskStatus constant.
     */
    public TaskStatus getCommonOffspringTaskStatus(Long rootId)
    {
            Integer taskStatusId = null;
            taskStatusId = TranslationTaskDAO.getInstance().getCommonOffspringTaskStatusId(rootId);
            if (taskStatusId != null) {
                TaskStatus taskStatus = TaskStatus.getTaskStatus(taskStatusId);
                return taskStatus;
            } else {
                return null;
            }
    }

    
    /**
     * Returns only ids, keyed by the status id, without building a filter.
     */
    public List<Long> getTasksToResumeIdList(TaskStatus taskStatus)
    {
        return TranslationTaskDAO.getInstance().selectTranslationTaskToResumeIdList(taskStatus.getId());
    }

    public List<TranslationTask> getTasksToResumeList(TaskStatus taskStatus)
    {
        TranslationContractFilter filter = new TranslationContractFilter();
        // The status id is added without clearing the list first, unlike
        // selectTranslationTasksTodoList.
        filter.getTranslationCompetenceFilter().getTranslationTaskFilter().addTaskStatusId(taskStatus.getId());
        return TranslationTaskDAO.getInstance().selectTranslationTaskToResumeList(filter);
    }

    /**
     * A null task counts as accepted. Otherwise the result is true only when the variant's unit
     * belongs to the task's document and the task is EXECUTED. Example: same document with status
     * ASSIGNED gives false, and a different document gives false whatever the status.
     */
    public boolean isTaskAcceptedByUser(Variant variant, TranslationTask task)
    {
        if (task == null) {
            return true;
        } else {
            if (TranslationMemoryFacade.getInstance().selectUnit(variant.getUnitId()).getDocumentId().equals(task.getDocumentId())) {
                if (task.getTaskStatus().getId() != TaskStatus.EXECUTED.getId()) {
                    return false ;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Builds a selector for the user and competence with three string fields set to "*", two flags
     * set to false and the competence's grade copied in, stores it and returns the same object.
     */
    public TranslationCompetenceSelector insertTranslationCompetenceSelector(TranslationCompetence competence, Long userId)
    {
        FeatureFacade.getInstance().getImporterList(Role.USER);
        TranslationCompetenceSelector translationCompetenceSelector = new TranslationCompetenceSelector(userId, new Date(), null, "*", "*", "*", competence, false, false, competence.getGrade());        
        TranslationCompetenceSelectorDAO.getInstance().insertTranslationCompetenceSelector(translationCompetenceSelector);
        return translationCompetenceSelector;
    }

    public Long getUpdatedTaskForUser(Long id, Boolean skipHetman)
    {
        return TranslationTaskDAO.getInstance().selectUpdatedTaskForUserId(id, skipHetman);
    }

    public TranslationTask getUpdatedTranslationTask(TranslationTask task) throws Exception
    {
        // A task that is itself marked updated and COMPLETED is returned unchanged. Every other
        // task makes the method search the tasks below it.
        if (task.getUpdated() && task.getTaskStatus().getId() == TaskStatus.COMPLETED.getId()) {
            // only if task is completed
            return task;
        } else {
            // Looks for one task whose root is this task, that is marked updated and whose sent
            // value is null; it returns null when there is none.
            TranslationContractFilter filter = new TranslationContractFilter();
            filter.getTranslationCompetenceFilter().getTranslationTaskFilter().addRootId(task.getId());
            filter.getTranslationCompetenceFilter().getTranslationTaskFilter().setUpdated(true);
            filter.getTranslationCompetenceFilter().getTranslationTaskFilter().setSentNull(ItemNull.ISNULL);
            List<TranslationTask> tasks = getInstance().selectTranslationTaskList(filter, null, 1, false);
            if (tasks.size() > 0) {
                return tasks.get(0);
            } else {
                return null;
            }
        }
    }

    /**
     * The count comes from loading the document's whole unit list, so a document without units
     * gives 0.
     */
    public int countUnits(Long documentId)
    {
        List<Unit> units = UnitDAO.getInstance().selectUnitList(documentId);
        return units.size();
    }

    /**
     * Creates a contract from the first price estimation model and first contract template the
     * DAOs return. The parties are set from the requestor's role, and for USER requestors the
     * hetman competences are copied onto it.
     */
    public TranslationContract insertTranslationContract(User requestor)
    {
        Long providingPartyId = null;
        Long orderingPartyId = null;
        
        ContractTemplate template = null;
        PriceEstimationModel model = null;
    
        try {
            List<PriceEstimationModel> modelList = PriceEstimationModelDAO.getInstance().selectPriceEstimationModelList();
            ContractTemplateFilter filter = new ContractTemplateFilter();
            List<ContractTemplate> templateList = ContractTemplateDAO.getInstance().selectContractTemplateList(filter);
            
            if (modelList.size() > 0) {
                model = modelList.get(0);
            }

            if (templateList.size() > 0) {
                template = templateList.get(0);
            }


            // With no requestor, the hetman user provides the contract and the ordering party
            // stays null. A USER requestor provides and the hetman user orders. EDITOR and ADMIN
            // order from the hetman user.
            if (requestor == null) {
                //hetman is a requestor
                providingPartyId = hetmanUser.getId();
            } else if (requestor.getRole().getId().equals(Role.USER.getId())) {
                providingPartyId = requestor.getId();
                orderingPartyId = hetmanUser.getId();
            } else if (requestor.getRole().getId().equals(Role.EDITOR.getId())) {
                providingPartyId = hetmanUser.getId();
                orderingPartyId = requestor.getId();
            } else if (requestor.getRole().getId().equals(Role.ADMIN.getId())) {
                providingPartyId = hetmanUser.getId();
                orderingPartyId = requestor.getId();
            }

            // Any other role leaves the providing party null, so the method returns null, as it
            // does when no model or template exists. isPMEAndContractTemplateInitiated checks the
            // last two conditions ahead of time.
            if (providingPartyId == null || model == null || template == null) {
                return null;
            } else {
                TranslationContract translationContract = new TranslationContract(template, orderingPartyId, 
                        providingPartyId, model, new Date(), new Date(), new Date(), null, null);
                // The contract is stored before the competences, because each copied competence
                // refers to it.
                TranslationContractDAO.getInstance().insertTranslationContract(translationContract);
                // Only USER requestors get competences. Each hetman competence is copied with the
                // same languages, qualities, context, price, evaluation, removed value and grade,
                // but with task type TRANSLATE and the new contract. If the hetman list is empty,
                // the contract gets no competences.
                if (requestor != null && requestor.getRole().getId().equals(Role.USER.getId())) {
                    List<TranslationCompetence> competenceList = TranslationCompetenceDAO.getInstance().selectHetmanTranslationCompetenceList();
                    for (TranslationCompetence competence : competenceList) {
                        TranslationCompetence translationCompetence = new TranslationCompetence(new Date(),
                                competence.getSrcLanguageId(),
                                competence.getSrcQualityLevel(),
                                competence.getTrgLanguageId(),
                                competence.getTrgQualityLevel(),
                                competence.getContext(),
                                TaskType.TRANSLATE,
                                translationContract,
                                competence.getPricePerUnit(),
                                competence.getEvaluation(),
                                competence.getRemoved(),
                                competence.getGrade());
                        TranslationCompetenceDAO.getInstance().insertTranslationCompetence(translationCompetence);
                    }
                }
                return translationContract;
            }
        } catch (PriceEstimationModelNotFoundException e) {
            return null;
        } catch (ContractTemplateNotFoundException e) {
            return null;
        }
    }

    /**
     * True when at least one hetman competence exists; insertTranslationContract copies these onto
     * contracts for USER requestors.
     */
    public boolean isHetmanTranslationCompetenceListInitiated()
    {
        List<TranslationCompetence> competenceList = TranslationCompetenceDAO.getInstance().selectHetmanTranslationCompetenceList();
        if (competenceList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when both a price estimation model and a contract template exist, which
     * insertTranslationContract needs in order to return a contract.
     */
    public boolean isPMEAndContractTemplateInitiated()
    {
        ContractTemplateFilter filter = new ContractTemplateFilter();
        List<PriceEstimationModel> modelList = PriceEstimationModelDAO.getInstance().selectPriceEstimationModelList();
        if (modelList.size() > 0 && ContractTemplateDAO.getInstance().selectContractTemplateList(filter).size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkIfActiveSelector(Long selectorId)
    {
        return TranslationCompetenceSelectorDAO.getInstance().isActive(selectorId);
    }

    public boolean isEntityIsUpdatable(Long entityId, Entity.Table table, User user)
    {
        return TranslationTaskDAO.getInstance().isEntityUpdatable(entityId, table, user);
    }

    public PriceEstimationModel insertPriceEstimationModel(PriceEstimationModel model)
    {
        PriceEstimationModelDAO.getInstance().insertPriceEstimationModel(model);
        return model;
    }

    public ContractTemplate insertContractTemplate(ContractTemplate template)
    {
        ContractTemplateDAO.getInstance().insertContractTemplate(template);
        return template;
    }

    /**
     * Any source URL pattern starting with "http" counts, which includes "https". The task's
     * selector and its pattern must be non-null.
     */
    public boolean isToExportTask(TranslationTask task)
    {
        String url = task.getTranslationCompetenceSelector().getSourceUrlPattern();
        if (url.startsWith("http")) {
            return true;
        } else {
            return false;
        }
    }

    public String getDocumentFormat(String fileFormat)
    {
        // Takes the first extension of the importer registered for the format; an empty extension
        // list makes get(0) throw.
        return (String) FeatureFacade.getInstance().getImporter(fileFormat).getExtensionsList().get(0);
    }

    /**
     * Returns the status of the first updated task under the root, or null. Unlike
     * getUpdatedTranslationTask, it does not require the sent value to be null.
     */
    public TaskStatus getUpdatedTaskStatus(long rootId)
    {                
        TranslationContractFilter filter = new TranslationContractFilter();
        filter.getTranslationCompetenceFilter().getTranslationTaskFilter().setUpdated(true);
        filter.getTranslationCompetenceFilter().getTranslationTaskFilter().addRootId(rootId);
        List<TranslationTask> tasks = getInstance().selectTranslationTaskList(filter, null, 1, false);
        if (tasks.size() > 0) {
            return tasks.get(0).getTaskStatus();
        } else {
            return null;
        }
    }

    public boolean completedStandardQualityTranslation(Long rootId)
    {
        return TranslationTaskDAO.getInstance().completedStandardQualityTranslation(rootId);
    }

    public boolean existsStandardQualityTranslation(Long rootId)
    {
        return TranslationTaskDAO.getInstance().existsStandardQualityTranslation(rootId);
    }

    public boolean AutomateTasksForRootCompleted(Long rootId)
    {
        // True when the parent count equals the completed automatic task count for the root.
        // Example: 3 and 3 give true, 3 and 2 give false, and 0 and 0 also give true.
        if (TranslationTaskDAO.getInstance().selectParentCount(rootId) == TranslationTaskDAO.getInstance().selectCompletedAutomaticTaskCount(rootId)) {
                return true;
        } else {
                return false;
        }
    }

    /**
     * True when another task on the same document with the same target language as competence_ is
     * either still active or already ended at a target quality at least as high as the current
     * task's.
     */
    public boolean existsRelatedTasks(TranslationTask currentTask, Long documentId,
            TranslationCompetence competence_)
    {
        TranslationContractFilter filter = new TranslationContractFilter();
        filter.getTranslationCompetenceFilter().getTranslationTaskFilter().addDocumentId(documentId);
        filter.getTranslationCompetenceFilter().setTrgLanguageId(competence_.getTrgLanguageId());
        List<TranslationTask> tasks = TranslationTaskDAO.getInstance().selectTranslationTaskList(filter, null, null, true, false);
        for (TranslationTask translationTask : tasks) {
            // Skips the current task so that it does not count against itself.
            if (currentTask.getId() != translationTask.getId()) {
                // not the current task
                if (!translationTask.getTaskStatus().isTerminal()) {
                    // status active
                        return true;
                } else {
                    // Example: the current task targets quality id 2. A finished task that
                    // targeted 3 returns true, while one that targeted 1 is passed over and the
                    // loop continues.
                    if (translationTask.getTranslationCompetence().getTrgQualityLevel().getId() >= currentTask.getTranslationCompetence().getTrgQualityLevel().getId()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
