/*
 * Bridges p2's map-based provisioning action to typed contexts. A subclass binds the generic
 * parameter to a context interface. execute and undo wrap the incoming map in a proxy of that
 * interface before calling the typed methods. An ExecutionException raised while the subclass
 * reads a required parameter becomes the returned error status.
 */
package org.sonatype.p2.touchpoint;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.equinox.p2.engine.spi.ProvisioningAction;

public abstract class TypeSafeProvisioningAction<P extends IExecutionContext> extends ProvisioningAction {	
		
	private final ExecutionContextFactory<P> executionContextFactory;
	
	public TypeSafeProvisioningAction() {		
		// This runs in the constructor through getClass(), so the concrete subclass's declared
		// superclass decides the context type. A subclass that names no type argument fails here
		// with RuntimeException.
		executionContextFactory = new ExecutionContextFactory<P>(getThisClassLoader(), determineThisTypeParameters(), getActionName());
	}
	
	protected abstract IStatus execute(P context);

	protected abstract IStatus undo(P context);

	/**
	 * Do not override the method; to implement the action, implement
	 * {@link #execute(IExecutionContext)}.
	 * 
	 * @param parameters The query parameters.
	 * @return The result of execution.
	 * @see org.eclipse.equinox.p2.engine.spi.ProvisioningAction#execute(java.util.Map)
	 */
	public final IStatus execute( Map<String, Object> parameters ) {
		try {			
			// Creating the proxy does no lookups. Parameters are resolved, and ExecutionException
			// can arise, only when the subclass calls a getter inside execute.
			return execute(executionContextFactory.createExecutionContext(parameters));  			
		} catch ( ExecutionException e ) {			
			return e.getStatus();
		}
	}

	/**
	 * Do not override the method; to implement the action, implement
	 * {@link #undo(IExecutionContext)}.
	 * 
	 * @param parameters The query parameters.
	 * @return The result of execution.
	 * @see org.eclipse.equinox.p2.engine.spi.ProvisioningAction#undo(java.util.Map)
	 */
	public final IStatus undo( Map<String, Object> parameters ) {
		try {			
			return undo(executionContextFactory.createExecutionContext(parameters));
		} catch ( ExecutionException e ) {			
			return e.getStatus();
		}
	}
	
	@SuppressWarnings("unchecked")
	private Class<P> determineThisTypeParameters() {
		Type type = getSuperclassReferingToUs(getClass());
		
		if (type != null && type instanceof ParameterizedType) {
			Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
			// The first type argument is cast to Class, which requires the subclass to name a
			// concrete interface such as MyContext.
			return (Class<P>) actualTypeArguments[0];
		}

		throw new RuntimeException("Could not determine execution context type");
	}
			
	private static Type getSuperclassReferingToUs(Class<?> type) {
		if (type != null && !type.equals(Object.class)) {
			Type superclass = type.getGenericSuperclass();
			
			if (superclass != null) {
				if (superclass instanceof Class<?>) {
					// A raw extends clause returns a plain Class here, which
					// determineThisTypeParameters then rejects.
					if (superclass.equals(TypeSafeProvisioningAction.class)) {				
						return superclass;
					}				
					// Walks up the hierarchy. Example: if C extends B and B extends
					// TypeSafeProvisioningAction<Ctx>, starting from C returns B's parameterized
					// superclass, which carries Ctx.
					return getSuperclassReferingToUs((Class<?>) superclass);	
				} else if (superclass instanceof ParameterizedType) {
					if (((ParameterizedType) superclass).getRawType().equals(TypeSafeProvisioningAction.class)) {
						return superclass;
					}
					return getSuperclassReferingToUs((Class<?>) ((ParameterizedType) superclass).getRawType());
				}
			}	
		}
		return null;
	}	
	
	private ClassLoader getThisClassLoader() {
		return getClass().getClassLoader();
	}
	
	private String getActionName() {
		return getClass().getSimpleName();
	}
}
