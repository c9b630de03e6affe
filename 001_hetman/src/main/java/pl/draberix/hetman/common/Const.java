/*
 * Gathers the application's fixed values in one class of public static final fields. These include
 * resource paths, page sizes, default languages and ids, and logger names. They also include
 * property keys used with TMX data and the names of attributes and parameters. The class holds no
 * state and runs no logic beyond string concatenation and the enum and array initialisers, so
 * other classes read the fields directly as Const.NAME. The resource paths nest: each root is
 * built from the one above it, so a change to PUBLIC_RESOURCES_ROOT moves every resource path
 * below it.
 */
package pl.draberix.hetman.common;

import pl.draberix.hetman.logic.DocumentType;
import pl.draberix.hetman.logic.SegmentType;
import pl.draberix.translators.tmx.QualityLevel;

public class Const {

  /**
   * Like the other String and int fields initialised from literals here, this is a compile-time
   * constant, so javac copies its value into every class that reads it; a changed value reaches
   * those classes only after they are recompiled too.
   */
  public static final String UNIT_FILTER_PRESET_ATTRIBUTE = "unitFilterPreset";
  public static final String DEFAULT_DOCUMENT_NAME = "default";

  public static final int MAX_ACTIVE_DATABASE_CONNECTIONS = 100;
  public static final int UNITS_PER_PAGE = 10;
  public static final int TRANSLATION_CONTRACTS_PER_PAGE = 1;
  public static final int TRANSLATION_COMPETENCE_SELECTOR_PER_PAGE = 25;
  public static final int USERS_PER_PAGE = 20;
  public static final int LANGUAGES_PER_PAGE = 20;
  public static final int TRANSLATION_TASK_PER_PAGE = 50;
  /**
   * Starts with a slash and has none at the end, so each root built from it adds its own slash
   * before the next segment.
   */
  public static final String PUBLIC_RESOURCES_ROOT = "/hetman/public";

  /**
   * Built as PUBLIC_RESOURCES_ROOT + "/" + the package path, giving
   * "/hetman/public/pl/draberix/hetman/ext/core/public".
   */
  public static final String CORE_PUBLIC_RESOURCES_ROOT = PUBLIC_RESOURCES_ROOT + "/"
    + "pl/draberix/hetman/ext/core/public";

  /**
   * Resolves to "/hetman/public/pl/draberix/hetman/ext/core/public/buttons/glass"; each button
   * path below appends one file name, so BEGIN_BUTTON ends in "/buttons/glass/begin.gif".
   */
  public static final String CORE_BUTTONS_ROOT = CORE_PUBLIC_RESOURCES_ROOT + "/buttons/glass";
  public static final String BEGIN_BUTTON = CORE_BUTTONS_ROOT + "/begin.gif";
  public static final String END_BUTTON = CORE_BUTTONS_ROOT + "/end.gif";
  public static final String NEXT_BUTTON = CORE_BUTTONS_ROOT + "/forward.gif";
  public static final String PREVIOUS_BUTTON = CORE_BUTTONS_ROOT + "/rewind.gif";
  public static final String CONFIRM_BUTTON = CORE_BUTTONS_ROOT + "/enter.gif";
  public static final String SEARCH_BUTTON = CORE_BUTTONS_ROOT + "/search.gif";
  public static final String SAVE_BUTTON = CORE_BUTTONS_ROOT + "/disk.gif";
  public static final String CLOSE_BUTTON = CORE_BUTTONS_ROOT + "/x.gif";
  public static final String INSERT_BUTTON = CORE_BUTTONS_ROOT + "/plus.gif";
  public static final String WIDE_INSERT_BUTTON = CORE_BUTTONS_ROOT + "/wideplus.gif";
  public static final String WIDE_EXPAND_BUTTON = CORE_BUTTONS_ROOT + "/wideexpand.gif";
  public static final String WIDE_COLLAPSE_BUTTON = CORE_BUTTONS_ROOT + "/widecollapse.gif";
  public static final String DELETE_BUTTON = CORE_BUTTONS_ROOT + "/minus.gif";
  public static final String EDIT_BUTTON = CORE_BUTTONS_ROOT + "/edit.gif";
  public static final String DETAILS_BUTTON = CORE_BUTTONS_ROOT + "/i.gif";
  public static final String LOGOUT_BUTTON = CORE_BUTTONS_ROOT + "/power.gif";
  /**
   * Holds the same value as LOGOUT_BUTTON, so both fields point at the one file power.gif.
   */
  public static final String SWITCH_BUTTON = CORE_BUTTONS_ROOT + "/power.gif";
  public static final String RESET_BUTTON = CORE_BUTTONS_ROOT + "/reset.gif";
  public static final String APPROVE_BUTTON = CORE_BUTTONS_ROOT + "/checked.gif";
  public static final String COLLAPSE_ALL_BUTTON = CORE_BUTTONS_ROOT + "/collapse.gif";
  public static final String SWAP_BUTTON = CORE_BUTTONS_ROOT + "/swap.gif";
  public static final String USER_BUTTON = CORE_BUTTONS_ROOT + "/user.gif";
  public static final String GLOSSARY_BUTTON = CORE_BUTTONS_ROOT + "/glossary.gif";
  public static final String ONE_COLUMN_BUTTON = CORE_BUTTONS_ROOT + "/oneColumn.gif";
  public static final String TWO_COLUMN_BUTTON = CORE_BUTTONS_ROOT + "/twoColumn.gif";
  public static final String PLUS_MINUS_BUTTON = CORE_BUTTONS_ROOT + "/plusminus.gif";
  public static final String TRANSLATE_ORDER_BUTTON = CORE_BUTTONS_ROOT + "/order.gif";
  public static final String BLUE_DOT = CORE_BUTTONS_ROOT + "/bluedot.png";
  /**
   * Both quality paths resolve to the same directory and, unlike most roots here, end in a slash,
   * so a file name is appended to them without adding one.
   */
  public static final String QUALITY_BUTTONS_PATH = CORE_BUTTONS_ROOT + "/quality/";
  public static final String SMALL_QUALITY_BUTTONS_PATH = CORE_BUTTONS_ROOT + "/quality/";

  /**
   * Logos, icons, styles and scripts each get a root beside buttons under
   * CORE_PUBLIC_RESOURCES_ROOT; of these, only buttons and icons add a "/glass" segment.
   */
  public static final String CORE_LOGOS_ROOT = CORE_PUBLIC_RESOURCES_ROOT + "/logos";
  public static final String QUARTER_CIRCLE_UL = CORE_LOGOS_ROOT + "/quarterCircleUL.gif";
  public static final String QUARTER_CIRCLE_UR = CORE_LOGOS_ROOT + "/quarterCircleUR.gif";
  public static final String QUARTER_CIRCLE_DL = CORE_LOGOS_ROOT + "/quarterCircleDL.gif";
  public static final String QUARTER_CIRCLE_DR = CORE_LOGOS_ROOT + "/quarterCircleDR.gif";
  public static final String GREY_SHADER = CORE_LOGOS_ROOT + "/greyShader.gif";

  public static final String CORE_ICONS_ROOT = CORE_PUBLIC_RESOURCES_ROOT + "/icons/glass";
  public static final String CHECKED_ICON = CORE_ICONS_ROOT + "/checked.gif";
  public static final String WORKING_ICON = CORE_ICONS_ROOT + "/working.gif";
  public static final String CREATED_ICON = CORE_ICONS_ROOT + "/created.gif";
  public static final String ESTIMATED_ICON = CORE_ICONS_ROOT + "/estimated.gif";
  public static final String LOADING_ICON = CORE_ICONS_ROOT + "/loading.gif";

  public static final String CORE_STYLES_ROOT = CORE_PUBLIC_RESOURCES_ROOT + "/styles";
  public static final String BASE_STYLE = CORE_STYLES_ROOT + "/base.css";
  public static final String DATE_PICKER_STYLE = CORE_STYLES_ROOT + "/epoch_styles.css";
  public static final String COLOR_STYLE = CORE_STYLES_ROOT + "/color/blue.css";
  /**
   * Built from PUBLIC_RESOURCES_ROOT rather than the core root, so it points into another
   * extension: "/hetman/public/pl/draberix/hetman/ext/hetmanlogo/public/styles/logo.css".
   */
  public static final String LOGO_STYLE = PUBLIC_RESOURCES_ROOT
    + "/pl/draberix/hetman/ext/hetmanlogo/public/styles/logo.css";

  /**
   * Lists three paths in the fixed order base, colour, logo; DATE_PICKER_STYLE and the styles
   * under NEW_STYLES_ROOT are not included.
   */
  public static final String[] STYLE_ARRAY = { BASE_STYLE, COLOR_STYLE, LOGO_STYLE };

  public static final String NEW_STYLES_ROOT = CORE_STYLES_ROOT + "/new";
  public static final String NEW_MAIN_STYLE = NEW_STYLES_ROOT + "/style.css";
  public static final String EDIT_STYLE = NEW_STYLES_ROOT + "/edit.css";
  public static final String SIMPLEDIT_STYLE = NEW_STYLES_ROOT + "/simpledit.css";
  public static final String FIELD_STYLE = NEW_STYLES_ROOT + "/field.css";

  public static final String CORE_SCRIPTS_ROOT = CORE_PUBLIC_RESOURCES_ROOT + "/scripts";
  public static final String MAIN_SCRIPT = CORE_SCRIPTS_ROOT + "/script.js";
  public static final String ANCHOR_POSITION_SCRIPT = CORE_SCRIPTS_ROOT + "/AnchorPosition.js";
  public static final String POPUP_WINDOW_SCRIPT = CORE_SCRIPTS_ROOT + "/PopupWindow.js";
  public static final String COLOR_PICKER_SCRIPT = CORE_SCRIPTS_ROOT + "/ColorPicker2.js";
  public static final String DATE_PICKER_SCRIPT = CORE_SCRIPTS_ROOT + "/epoch_classes.js";
  public static final String ANIMATED_COLLAPSE_SCRIPT = CORE_SCRIPTS_ROOT + "/animatedcollapse.js";

  /**
   * These scripts sit one level down in "scripts/new", and SHORTCUT_SCRIPT one level further
   * still, in "plugins".
   */
  public static final String NEW_SCRIPTS_ROOT = CORE_SCRIPTS_ROOT + "/new";
  public static final String JQUERY_SCRIPT = NEW_SCRIPTS_ROOT + "/jquery.js";
  public static final String SHORTCUT_SCRIPT = NEW_SCRIPTS_ROOT + "/plugins/shortcut.js";
  public static final String NEW_MAIN_SCRIPT = NEW_SCRIPTS_ROOT + "/main.js";

  public static final String TEMPORARY_FILE_PREFIX = "hetman_";
  public static final String TEMPORARY_FILE_SUFFIX = ".tmp";
  /**
   * The interface and system defaults are the bare code "pl", while the administrative default
   * also carries a region, "en-US".
   */
  public static final String DEFAULT_INTERFACE_LANGUAGE = "pl";
  public static final String DEFAULT_SYSTEM_LANGUAGE = "pl";
  public static final String DEFAULT_ADMINISTRATIVE_LANGUAGE = "en-US";
  /**
   * Goes with NULL_LANGUAGE_CODE and NULL_LANGUAGE_LABEL below; that code is the four-letter text
   * "null", not a Java null reference, so a null check does not match it.
   */
  public static final long NULL_LANGUAGE_ID = 1L;

  public static final String NULL_LANGUAGE_CODE = "null";
  public static final String NULL_LANGUAGE_LABEL = "L0000";

  /**
   * HETMAN_LOGGER_NAME is a dotted prefix of I18N_LOGGER_NAME, so in java.util.logging the i18n
   * logger is its child: it takes the parent's level unless it has its own set, and passes records
   * to the parent's handlers. TASK_MANAGER_LOGGER_NAME lies under a different root and inherits
   * nothing from it.
   */
  public static final String HETMAN_LOGGER_NAME = "pl.draberix.hetman";
  public static final String I18N_LOGGER_NAME = "pl.draberix.hetman.i18n";
  public static final String TASK_MANAGER_LOGGER_NAME = "pl.draberix.tasks.taskmanager";

  /**
   * These ids are boxed Long values: equals compares them by value, while == on two Long objects
   * is dependable only inside the cached range -128 to 127.
   */
  public static final Long GLOBALIZATOR_ID = 4L;
  public static final Long ADMIN_ID = 1L;
  public static final String TEST_LOGIN = "test";

  public static final long DEFAULT_DICTIONARY_ID = 2L;
  public static final long DEFAULT_DOCUMENT_ID = 1L;
  
  /**
   * A double, so positions in a document can take fractional values; the start is 0.0.
   */
  public static final double DOCUMENT_START_POSITION = 0.0;
  public static final int LAST_IMPORTED_DOCUMENT_LIMIT = 10;
  /**
   * Both aligned quality constants hold QualityLevel.STANDARD, so code cannot tell them apart by
   * value.
   */
  public static final QualityLevel ALIGNED_VARIANT_QUALITY = QualityLevel.STANDARD;
  public static final QualityLevel ALIGNED_GOOD_VARIANT_QUALITY = QualityLevel.STANDARD;
  /**
   * DEFAULT_ALIGNED_DOCUMENT_TYPE and DEFAULT_DOCUMENT_TYPE both hold DocumentType.DOCUMENT, and
   * ALIGNED_VARIANT_SEGMENT_TYPE and DEFAULT_SEGMENT_TYPE both hold SegmentType.SENTENCE.
   */
  public static final DocumentType DEFAULT_ALIGNED_DOCUMENT_TYPE = DocumentType.DOCUMENT;
  public static final SegmentType ALIGNED_VARIANT_SEGMENT_TYPE = SegmentType.SENTENCE;

  /**
   * Version string of TMX, the XML standard for exchanging translation memories.
   */
  public static final String TMX_VERSION = "1.4";
  public static final SegmentType DEFAULT_SEGMENT_TYPE = SegmentType.SENTENCE;
  /**
   * Equal to DATA_TYPE_PLAINTEXT further down but declared separately, so changing one leaves the
   * other as it is.
   */
  public static final String DEFAULT_DATA_TYPE_NAME = "plaintext";

  public static final DocumentType DEFAULT_DOCUMENT_TYPE = DocumentType.DOCUMENT;
  public static final String DEFAULT_ORIGINAL_TRANSLATION_MEMORY_FORMAT = "hetman";

  /**
   * Most property keys carry a prefix that marks their level: "tmx-" on the DOCUMENT_ and TMX_
   * keys, "tuv-" on the VARIANT_ and TUV_ keys, and "tu-" on the UNIT_ keys.
   */
  public static final String TMX_SIZE_PROPERTY = "tmx-size";
  public static final String TMX_PRICE_PROPERTY = "tmx-price";

  public static final String DATA_TYPE_BINARY = "x-base64-";
  public static final String DATA_TYPE_PLAINTEXT = "plaintext";

  public static final String DOCUMENT_CATEGORY = "tmx-category";

  public static final String DOCUMENT_ORIGINAL_NAME_PROPERTY = "tmx-source-url";
  public static final String DOCUMENT_EXPORT_NAME = "name-aligned_document";
  public static final String DOCUMENT_SOURCE_FORMAT_PROPERTY = "tmx-source-format";
  public static final String DOCUMENT_TYPE_PROPERTY = "tmx-type";
  public static final String DOCUMENT_TASK_ID_PROPERTY = "tmx-task-id";
  public static final String DOCUMENT_ID_PROPERTY = "tmx-id";
  public static final String VARIANT_QUALITY_PROPERTY = "tuv-quality-level";
  public static final String VARIANT_CONTEXT = "tuv-context";
  public static final String UNPRINTABLE_CHARACTER_QUALITY_LEVEL = "uprintable-quality-level";
  public static final String VARIANT_TRANSFER_SCORE = "tuv-transfer-score";
  public static final String VARIANT_SEARCH_SCORE = "tuv-search-score";
  public static final String MERGED_VARIANTS_COUNT = "tuv-merged-variants-count";
  public static final String VARIANT_ALIGNMENT_SCORE = "tuv-alignment-score";
  /**
   * The same number, 80, is kept as text here and as a Float on the next line, so updating one
   * does not update the other.
   */
  public static final String VARIANT_DEFAULT_TRANSFER_SCORE_VALUE = "80";
  public static final Float VARIANT_EIGHTY_TRANSFER_SCORE_VALUE = 80f;
  public static final Float VARIANT_MIN_TRANSFER_SCORE_VALUE = 99f;
  public static final Float SEARCH_SCORE = 100f;
  public static final String VARIANT_OWNER_PROPERTY = "tuv-owner";
  public static final String TMX_TASK_SOURCE_PROPERTY = "tmx-task-source";
  public static final String UNIT_PACKAGE = "tu-package";
  public static final String UNIT_EXTERNAL_ANCHOR_PROPERTY = "tu-external-anchor";
  public static final String UNIT_EXTERNAL_ID = "tu-external-id";
  
  public static final String VARIANT_EXAMPLE_SCORE_PROPERTY = "tuv-example-score";
  public static final String VARIANT_EXAMPLE_SCORE_VALUE = "95";
  public static final String UNIT_EXTERNAL_EXTERNAL_ANCHOR_PROPERTY_CONTENT = "tu:";

  /**
   * A boxed zero, not a null Long: NULL_LONG.equals(0L) is true, while a null reference needs a
   * separate check.
   */
  public static final Long NULL_LONG = 0L;
  public static final int MARSHALLER_UNMARSHALLER_NUMBER = 10;

  /**
   * Several attribute and parameter pairs share one string; for example,
   * DOCUMENTS_COLLAPSE_ATTRIBUTE and DOCUMENTS_COLLAPSE_PARAMETER are both "documentsCollapse".
   * Renaming one value does not rename the other.
   */
  public static final String USER_ATTRIBUTE = "user";
  public static final String CENTRAL_LANGUAGE_ID_ATTRIBUTE = "centralLanguageId";
  public static final String ALIGNED_DOCUMENTS_IDS_ATTRIBUTE = "alignedDocumentsIds";
  public static final String DOCUMENTS_COLLAPSE_ATTRIBUTE = "documentsCollapse";
  public static final String DOCUMENTS_COLLAPSE_PARAMETER = "documentsCollapse";
  public static final String COLUMN_TO_SELECT_ATTRIBUTE = "columnToSelect";
  public static final String UNIT_FILTER_DOCUMENT_ATTRIBUTE = "unitFilterDocument";
  public static final String UNIT_FILTER_DICTIONARY_ATTRIBUTE = "unitFilterDictionary";
  /**
   * Extends the "unitFilterPreset" value of UNIT_FILTER_PRESET_ATTRIBUTE with a Document or
   * Dictionary suffix, in the same way the two lines above extend "unitFilter".
   */
  public static final String UNIT_FILTER_PRESET_DOCUMENT_ATTRIBUTE = "unitFilterPresetDocument";
  public static final String UNIT_FILTER_PRESET_DICTIONARY_ATTRIBUTE = "unitFilterPresetDictionary";
  public static final String UNIT_FILTER_NAME_PARAMETER = "unitFilterName";
  public static final String USER_FILTER_ATTRIBUTE = "unitFilter";
  public static final String USER_FILTER_PRESET_ATTRIBUTE = "userFilterPreset";
  public static final String USER_FILTER_NAME_PARAMETER = "userFilterName";
  public static final String TRANSLATION_CONTRACT_FILTER_ATTRIBUTE = "translationContractFilter";

  public static final String TRANSLATION_CONTRACT_FILTER_PRESET_ATTRIBUTE = "translationContractFilterPreset";
  public static final String TRANSLATION_CONTRACT_FILTER_NAME_PARAMETER = "translationContractFilterName";
  public static final String TRANSLATION_TASK_FILTER_ATTRIBUTE = "translationTaskFilter";

  public static final String TRANSLATION_TASK_FILTER_PRESET_ATTRIBUTE = "translationTaskFilterPreset";
  public static final String TRANSLATION_TASK_FILTER_NAME_PARAMETER = "translationTaskFilterName";

  public static final String TRANSLATION_COMPETENCE_SELECTOR_EDIT_ATTRIBUTE = "translationSelectorEdit";

  public static final String VARIANT_ID_PARAMETER = "variantId";
  public static final String TASK_ID_PARAMETER = "taskId";
  public static final String INSERT_INTO_DOCUMENT_ID_PARAMETER = "insertIntoDocumentId";
  public static final String INSERT_START_DOCUMENT_POSITION_PARAMETER = "insertStartDocumentPosition";

  public static final String ENVIRONMENT_ATTRIBUTE = "environment";
  public static final String UPDATE_PERSPECTIVE_PARAMETER = "updatePerspective";
  public static final String UPDATE_TEST_PERSPECTIVE_PARAMETER = "updateTestPerspective";
  /**
   * The perspective, test perspective and translation contract perspective each have an ATTRIBUTE
   * and a PARAMETER constant holding the same string. So do the two column languages and
   * PLUS_MINUS below.
   */
  public static final String PERSPECTIVE_ATTRIBUTE = "perspective";
  public static final String PERSPECTIVE_PARAMETER = "perspective";
  public static final String TEST_PERSPECTIVE_ATTRIBUTE = "testPerspective";
  public static final String TEST_PERSPECTIVE_PARAMETER = "testPerspective";
  public static final String TRANSLATION_CONTRACT_PERSPECTIVE_ATTRIBUTE = "translationContractPerspective";
  public static final String TRANSLATION_CONTRACT_PERSPECTIVE_PARAMETER = "translationContractPerspective";

  public static final String LEFT_COLUMN_LANGUAGE_PARAMETER = "leftColumnLanguage";
  public static final String RIGHT_COLUMN_LANGUAGE_PARAMETER = "rightColumnLanguage";
  public static final String PLUS_MINUS_PARAMETER = "plusMinus";
  public static final String PLUS_MINUS_ATTRIBUTE = "plusMinus";
  public static final String LEFT_COLUMN_LANGUAGE_ATTRIBUTE = "leftColumnLanguage";
  public static final String RIGHT_COLUMN_LANGUAGE_ATTRIBUTE = "rightColumnLanguage";
  public static final String DOCUMENT_TYPE_ID_PARAMETER = "documentTypeId";

  public static final String UNIT_OFFSET_DOCUMENT_ATTRIBUTE = "unitOffsetDocument";
  public static final String UNIT_OFFSET_DICTIONARY_ATTRIBUTE = "unitOffsetDictionary";
  public static final String TRANSLATION_CONTRACT_OFFSET_ATTRIBUTE = "translationContractOffset";
  public static final String TRANSLATION_TASK_OFFSET_ATTRIBUTE = "translationTaskOffset";
  public static final String TRANSLATION_COMPETENCE_SELECTOR_OFFSET_ATTRIBUTE = "translationCompetenceSelectorOffset";

  public static final String CONTRACT_VIEW_TYPE_COMPETENCE_LIST = "competenceList";
  public static final String CONTRACT_VIEW_TYPE_TASK_LIST = "taskList";
  public static final String CONTRACT_VIEW_TYPE_INVOICE_LIST = "invoiceList";
  public static final String CONTRACT_VIEW_TYPE_COMPETENCE_SELECTOR_LIST = "ruleList";

  /**
   * Concatenating START + "abc" + END gives <span class="nht-globalizator">abc</span>.
   */
  public static final String TMX_QUALITY_LEVEL_COLOR_INFO_START = "<span class=\"nht-globalizator\">";
  public static final String TMX_QUALITY_LEVEL_COLOR_INFO_END = "</span>";

  /**
   * These prefixes, together with ESTIMATED_TASK_TMX_PREFIX further down, all take the form
   * <word>_task_tmx_ and end in an underscore.
   */
  public static final String CORE_TASK_TMX_PREFIX = "core_task_tmx_";
  public static final String NORMALIZED_TASK_TMX_PREFIX = "normalized_task_tmx_";
  public static final String EXECUTED_TASK_TMX_PREFIX = "executed_task_tmx_";

  /**
   * Resolves to "/hetman/public/pl/draberix/hetman/ext/graphdebugger/public/" and, unlike the core
   * roots, ends in a slash.
   */
  public static final String GRAPH_DIR = PUBLIC_RESOURCES_ROOT + "/pl/draberix/hetman/ext/graphdebugger/public/";

  public static final String MAT_NAME = "MAT";

  public static final String TUV_EXAMPLE_TUID = "tuv-example-tuid";
  public static final String TUV_EXAMPLE_PACKAGE = "tuv-example-package";

  /**
   * Six four-letter codes, each joining "pl" with "en", "de" or "ru"; every pair appears in both
   * orders.
   */
  public static final String[] TRANSLATICA_DIRECTIONS = { "plen", "enpl", "plde", "depl", "plru", "rupl" };
  /**
   * A Float, so dividing by it unboxes to float arithmetic: 4500 / CHARACTERS_PER_PAGE gives 2.5,
   * not an integer quotient.
   */
  public static final Float CHARACTERS_PER_PAGE = 1800f;

  /**
   * FILE_PREFIX includes the "//" of a file URL, while HTTP_PREFIX stops before the colon, so a
   * startsWith test with it also accepts "https".
   */
  public static final String FILE_PREFIX = "file://";
  public static final String ZIP_PREFIX = "#";
  public static final String ALL_PATTERN = "*";
  public static final String HTTP_PREFIX = "http";
  public static final String HTML = "html";
  public static final String ESTIMATED_TASK_TMX_PREFIX = "estimated_task_tmx_";

  /**
   * A forward slash on every platform, whatever java.io.File.separator is.
   */
  public static final String PACKAGE_SEPARATOR = "/";

  public static final String EXPORT_LOG_ATTRIBUTE = "exportLogFileName";
  public static final String IMPORT_LOG_ATTRIBUTE = "importLogFileName";

  public static final int MAX_IMPORT_REPEAT = 5;
  public static final String TUV_ORIGIN_PROPERTY = "tuv-origin";

}
