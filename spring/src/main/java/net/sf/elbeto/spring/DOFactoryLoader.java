/*
 * Picks a DOFactory once the container has built this bean, then installs it as the global default
 * through DOFactory.setDefaultFactory. If no DOFactory is found, a new one is built, and its
 * DataFactory is looked up the same three-step way: explicit property, single context bean, then a
 * typed factory. Subclasses can override any step.
 */
package net.sf.elbeto.spring;

import java.util.Map;

import javax.annotation.PostConstruct;

import net.sf.elbeto.DataFactory;
import net.sf.elbeto.pojo.DOFactory;
import net.sf.elbeto.support.DataFactories;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * Loads {@link DOFactory} and sets it as the default one, looking it up in the following order:
 * <ol>
 *     <li><code>defaultDOFactory</code> bean property</li>
 *     <li>single bean of type {@link DOFactory} in the Spring context</li>
 *     <li>create via {@link #getDataFactory()}</li>
 * </ol>
 */
public class DOFactoryLoader {

	private final ApplicationContext applicationContext;
	private DOFactory defaultDOFactory;
	private DataFactory defaultDataFactory;

	@Autowired
	public DOFactoryLoader(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	@PostConstruct
	public void load() {
		// Runs after constructor and property injection, so factories given through the setters
		// are already set here.
		DOFactory.setDefaultFactory(getDOFactory());
	}

	protected DOFactory getDOFactory() {
		if (defaultDOFactory != null) {
			return defaultDOFactory;
		}

		DOFactory doFactory = getByType(DOFactory.class);

		if (doFactory != null) {
			return doFactory;
		}

		// Reached only when neither the property nor a context bean supplied a DOFactory; the
		// do-factory XML element builds its DOFactory with the same two arguments.
		return new DOFactory(getDataFactory(), true);
	}

	protected DataFactory getDataFactory() {
		if (defaultDataFactory != null) {
			return defaultDataFactory;
		}

		DataFactory dataFactory = getByType(DataFactory.class);

		if (dataFactory != null) {
			return dataFactory;
		}

		return createDataFactory();
	}

	protected DataFactory createDataFactory() {
		return DataFactories.typedFactory();
	}

	/**
	 * Returns null when the context has no bean of the type and throws when there is more than
	 * one; for example, two DataFactory beans give an IllegalStateException reporting 2.
	 */
	protected <T>T getByType(Class<T> type) {
		Map<String, T> map = applicationContext.getBeansOfType(type);

		if (map == null || map.isEmpty()) {
			return null;
		}

		if (map.size() > 1) {
			throw new IllegalStateException(String.format("More than 1 bean of type %s was found in the context: %d",
					type.getName(), map.size()));
		}

		return map.values().iterator().next();
	}

	public DOFactory getDefaultDOFactory() {
		return defaultDOFactory;
	}

	public void setDefaultDOFactory(DOFactory defaultDOFactory) {
		this.defaultDOFactory = defaultDOFactory;
	}

	public DataFactory getDefaultDataFactory() {
		return defaultDataFactory;
	}

	public void setDefaultDataFactory(DataFactory defaultDataFactory) {
		this.defaultDataFactory = defaultDataFactory;
	}
}
