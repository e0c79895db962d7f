package net.sf.elbeto.spring;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.sf.elbeto.DataFactory;
import net.sf.elbeto.factory.DataFactoryReader;
import net.sf.elbeto.factory.UniversalDataFactoryReader;
import net.sf.elbeto.support.DataFactories;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.Resource;

/**
 * Loads the resources found at the configured paths into a data factory
 * and returns it.
 */
public class DataFactoryLoader
{

	private final Logger logger = LoggerFactory.getLogger(DataFactoryLoader.class);

	private DataFactoryReader reader;
	private String paths;
	private DataFactory dataFactory;

	/**
	 * Resource locator used to resolve each of the paths.
	 * The paths can be separated by commas, semicolons, spaces, tabs or line breaks.
	 */
	private final ApplicationContext context;

	@Autowired
	public DataFactoryLoader(ApplicationContext context)
	{
		this.context = context;
	}

	/**
	 * Return the data factory to load the resources into.
	 *
	 * @return data factory if set, otherwise null
	 */
	public DataFactory getDataFactory()
	{
		return this.dataFactory;
	}

	/**
	 * Return reader to be used for loading schema resource
	 *
	 * @return reader if set, otherwise null
	 */
	public DataFactoryReader getReader()
	{
		return this.reader;
	}

	/**
	 * Return the paths pattern or literal to be used to find resource (e.g. XML data schema file)
	 *
	 * @return the paths text--can contain multiple paths
	 */
	public String getPaths()
	{
		return this.paths;
	}

	/**
	 * Reads all resources matching the paths into the data factory.
	 *
	 * @return dataFactory that is built from the resources.
	 * @throws IOException when there's a problem getting the resources, reading or parsing them.
	 */
	public DataFactory load() throws IOException
	{
		// The configured factory is handed to the reader and returned itself; a fresh typed
		// factory is built only when none is set.
		DataFactory factory;

		if (this.dataFactory != null)
		{
			factory = this.dataFactory;
		}
		else
		{
			factory = DataFactories.typedFactory();
		}

		DataFactoryReader reader;

		if (this.reader != null)
		{
			reader = this.reader;
		}
		else
		{
			reader = new UniversalDataFactoryReader();
		}

		List<Resource> resources = new ArrayList<Resource>();

		logger.debug("Loading from paths {}", this.paths);
		// Every listed character is a separator and empty tokens are dropped, so "a.xml, b.xml"
		// gives two paths. Spring rejects the bean if setPaths was never called, because of
		// @Required.
		String[] pathArray = StringUtils.split(this.paths, ",; \t\r\n");

		for (String path : pathArray)
		{
			logger.debug("Getting resources from path {}", path);

			// The context resolves patterns, so one wildcard path can yield several resources.
			// Resources keep path order.
			resources.addAll(Arrays.asList(this.context.getResources(path)));
		}

		// The guard keeps the listing loop from running unless debug output is on.
		if (logger.isDebugEnabled())
		{
			logger.debug("All resources to load...");
			int index = 1;

			for (Resource resource : resources)
			{
				logger.debug("\t{} - {}", index++, resource);
			}
		}

		Collection<URL> urls = new ArrayList<URL>();

		for (Resource resource : resources)
		{
			// Throws IOException for a resource that has no URL form, and that aborts the whole
			// load.
			urls.add(resource.getURL());
		}

		// All URLs go to the reader in one call, in path order.
		reader.read(urls, factory);

		return factory;
	}

	/**
	 * When no data factory is set, {@link #load()} creates a typed one.
	 *
	 * @param dataFactory data factory the resources are loaded into.
	 */
	public void setDataFactory(DataFactory dataFactory)
	{
		this.dataFactory = dataFactory;
	}

	/**
	 * When no reader is set, {@link #load()} uses a {@link UniversalDataFactoryReader}.
	 *
	 * @param reader reads the resources into the data factory.
	 */
	public void setReader(DataFactoryReader reader)
	{
		this.reader = reader;
	}

	/**
	 * This a spring injection setter required to set the paths.
	 *
	 * @param paths one or more resource paths or patterns.
	 */
	@Required
	public void setPaths(String paths)
	{
		this.paths = paths;
	}
}
