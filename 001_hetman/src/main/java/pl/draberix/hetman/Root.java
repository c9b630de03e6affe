package pl.draberix.hetman;

import pl.draberix.hetman.data.Data;
import pl.draberix.hetman.extension.Ext;
import pl.draberix.hetman.facade.Facade;
import pl.draberix.hetman.logic.Logic;
import pl.draberix.hetman.test.Test;
import pl.draberix.hetman.view.View;

/**
 * Main application class.
 * 
 */
public class Root {

	/** - filter SpotBugs warning about <i>non-final instance field in Singleton class</i>, 
	 * because this field is used to hold the single instance in Singleton. Its content is
	 * modified only inside getInstance() method, so is right if this condition is ignored */
	@SuppressWarnings("all")
	private static volatile Root instance = null;

	/** Instance of data layer. */
	private Data data = null;
	
	/** Instance of logic layer. */
	private Logic logic = null;
	
	/** Instance of test layer. */
	private Test test = null;
	
	/** Instance of view layer. */
	private View view = null;
	
	/** Instance of facade. */
	private Facade facade = null;

        /** Instance of Extensions layer */
        private Ext ext = null;

	
	/**
	 * Zwraca jedyną instancję obiektu, implementacja zgodna z wzorcem
	 * singletonu. <p> Obiekt tworzony jest zawsze,
	 * w postaci jedynej instancji.
	 * 
	 * @return jedyna instancja obiektu.
	 */
	public static Root getInstance() {
		// The unsynchronized first check lets callers skip the lock once the instance exists;
		// volatile makes the fully constructed object visible to other threads.
		if (instance == null) {
			synchronized (Root.class) {
				// Checked again under the lock because two threads may both pass the outer check
				// before one of them creates the instance.
				if (instance == null) {
					instance = new Root();
				}
			}
		}
		return instance;
	}

	/**
	 * Creates logic, data and view.
	 */
	private Root() {
		// Layers are created in this order, data first and facade last; the constructor runs only
		// once, inside getInstance().
		data = new Data();
		logic = new Logic();
		test = new Test();
		view = new View();
                ext = new Ext();
		facade = new Facade();
	}

	/**
	 * @return data
	 */
	public Data getData() {
		return data;
	}
	
	/**
	 * @return logic
	 */
	public Logic getLogic() {
		return logic;
	}
	
	/**
	 * @return test
	 */
	public Test getTest() {
		return test;
	}
	
	/**
	 * @return view
	 */
	public View getView() {
		return view;
	}
	
	/**
	 * @return ext
	 */
        public Ext getExt() {
		return ext;
	}
	
	/**
	 * @return facade
	 */
	public Facade getFacade() {
		return facade;
	}
}
