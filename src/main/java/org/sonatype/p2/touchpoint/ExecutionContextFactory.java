/*
 * Builds execution contexts as dynamic proxies over one interface type, answering each getter from
 * a parameters map. createExecutionContext wraps the map in a ContextHandler. Each no-argument
 * call resolves a key through ParameterName or the getter name, then falls back to DefaultsTo.
 * Unless the getter is marked Optional, a null or blank result throws ExecutionException naming
 * the parameter and sourceName. toString, equals and hashCode are answered by the map itself.
 */
package org.sonatype.p2.touchpoint;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.sonatype.p2.touchpoint.internal.Messages;

public class ExecutionContextFactory<P extends IExecutionContext> {
	
	private final ClassLoader classLoader;
	private final Class<? extends IExecutionContext> type; 
	private final String sourceName;

	public ExecutionContextFactory( ClassLoader classLoader, Class<P> type, String sourceName ) {
		this.classLoader = classLoader;
		this.type = type;
		this.sourceName = sourceName;
	}
	
	@SuppressWarnings("unchecked")
	public P createExecutionContext( Map<String, Object> parameters ) {		
		// The proxy implements type and, by Java proxy rules, the interfaces it extends, so their
		// getters also go through the handler.
		return (P) Proxy.newProxyInstance( classLoader, new Class<?>[] { type }, new ContextHandler(parameters) );
	}

	private class ContextHandler implements InvocationHandler {
		
		private final Map<String, Object> parameters;
		
		public ContextHandler( Map<String, Object> parameters ) {
			this.parameters = parameters;
		}
		
		public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable {		
			// These three calls go to the parameters map rather than to getter resolution.
			if ("toString".equals(method.getName()) || "equals".equals(method.getName()) || "hashCode".equals(method.getName())) {
				return method.invoke(parameters, args);
			} else if (args == null) {
				return handleGetters(method);
			} else {
				throw new UnsupportedOperationException("Context should only define getters");
			}
		}
		
		/**
		   * @param method
		   *          The method to call.
		   * @return Returns the returned value from the parameters map.
		   * @throws ExecutionException
		   *           If the parameter was not found.
		   */
		private Object handleGetters(Method method) {			
			Object value = null;
				
			String name = method.getName();
									
			ParameterName nameAnnotation = getAnnotation(method, ParameterName.class);
			if (nameAnnotation != null) {
				name = nameAnnotation.value();
				value = parameters.get(name);
			} else {		
				// Without the annotation, the raw method name is tried first as a key, for example
				// a key literally named getInstallFolder.
				value = parameters.get(name);
				if (value == null) {
					if (name.startsWith("get")) {
						name = name.substring(3);
						// Example: getInstallFolder becomes InstallFolder, then installFolder. The
						// next lookups try installfolder and INSTALLFOLDER, while name keeps
						// installFolder for any error message.
						name = name.substring(0, 1).toLowerCase() + name.substring(1); // property is now in java bean naming
						
						// strict bean naming - java.bean strategy
						value = parameters.get(name);
							
						// case insensitive naming
						if (value == null) {
							value = parameters.get(name.toLowerCase());
							if (value == null) {
								value = parameters.get(name.toUpperCase());
							}
						}
					}
				}
			}
			
			// DefaultsTo is used only after every name lookup has failed, so a map entry always
			// wins over the default.
			if (value == null) {
				DefaultsTo defaultsToAnnotation = getAnnotation(method, DefaultsTo.class);
				if (defaultsToAnnotation != null) {
					value = defaultsToAnnotation.value();
				}
			}
						
			Optional optionalAnnotation = getAnnotation(method, Optional.class);
			if (optionalAnnotation == null) {
				if (value == null) {			
					throw new ExecutionException(Messages.param_not_set, name, sourceName);
				} else if (value instanceof String) {
					// For a required parameter, a whitespace-only string counts as unset, so a
					// blank DefaultsTo value also fails here.
					if (((String) value).trim().length() == 0) {
						throw new ExecutionException(Messages.param_not_set, name, sourceName);
					}
				}
			}
				
			return value;
		}
	}
	
	private static <T extends Annotation> T getAnnotation(Method method, Class<T> annClass) {
		Annotation[] annotations = method.getDeclaredAnnotations();

		if (annotations != null) {
			for (Annotation annotation : annotations) {
				// Runtime annotation instances are proxies implementing annClass, which is why an
				// isAssignableFrom test on their class matches.
				if (annClass.isAssignableFrom(annotation.getClass())) {
					return (T) annotation;
				}
			}
		}
		return null;
	}
}
