package pl.draberix.hetman.ext.core;

import java.util.ArrayList;
import java.util.List;

import pl.draberix.hetman.Root;
import pl.draberix.hetman.extension.plugin.feature.aligner.AlignResult;
import pl.draberix.hetman.extension.plugin.feature.aligner.Aligner;
import pl.draberix.hetman.extension.plugin.feature.util.Environment;
import pl.draberix.hetman.extension.plugin.feature.util.Option;
import pl.draberix.hetman.extension.plugin.feature.util.OptionItem;
import pl.draberix.hetman.logic.AlignerFacade;
import pl.draberix.hetman.logic.User;

/**
 * Aligns two documents sentence by sentence into a new aligned document
 * (<code>AlignerFacade.align</code>).
 */
public class CoreAligner extends CoreFeature implements Aligner {

	/** Option: the unit property whose runs of equal values are aligned group by group. */
	public static final String GROUP_PROPERTY = "groupProperty";

	public CoreAligner() {
		super("core_aligner", "core_aligner_description");
	}

	@Override
	public List<Option> getOptionList() {
		List<OptionItem> items = new ArrayList<OptionItem>();
		// The empty value stands for no grouping, and align passes null to the facade for it.
		items.add(new OptionItem("", "core_option_group_none"));
		items.add(new OptionItem("tu-type", "core_option_group_tu_type"));
		List<Option> options = new ArrayList<Option>();
		options.add(new Option(GROUP_PROPERTY, "core_option_" + GROUP_PROPERTY,
				"core_option_" + GROUP_PROPERTY + "_description", "", items));
		return options;
	}

	public AlignResult align(final long sourceDocumentId, final long targetDocumentId, final User user,
			final Environment env) {
		// When the option is not posted, this falls back to its initial value, the empty item.
		String groupProperty = getValue(env, GROUP_PROPERTY);
		AlignerFacade alignerFacade = Root.getInstance().getLogic().getAlignerFacade();
		// the facade keeps the log of the alignment running in its fields
		synchronized (alignerFacade) {
			// Both a missing and an empty group property reach the facade as null.
			return new AlignResult(alignerFacade.align(sourceDocumentId, targetDocumentId, user.getId(),
					groupProperty == null || groupProperty.length() == 0 ? null : groupProperty));
		}
	}
}
