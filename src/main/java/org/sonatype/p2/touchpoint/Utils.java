package org.sonatype.p2.touchpoint;

import java.io.File;
import java.security.MessageDigest;
import java.util.Collection;

import org.eclipse.equinox.internal.p2.artifact.repository.simple.SimpleArtifactRepository;
import org.eclipse.equinox.p2.metadata.IArtifactKey;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.repository.artifact.IArtifactDescriptor;
import org.eclipse.equinox.p2.repository.artifact.IArtifactRepository;

public class Utils {

	private static final String REPOSITORY_PATH_PROPERTY = "repositoryPath";

	/**
	 * Get an artifact key from an iu, if possible.
	 * 
	 * @return An artifact key to identify the artifact or null if no artifact can
	 * be found.
	 */
	public static IArtifactKey getArtifact(IInstallableUnit iu, String key) {
		Collection<IArtifactKey> keys = iu.getArtifacts();
		IArtifactKey result = null;
		if (keys != null) {
			for (IArtifactKey candidate : keys) {
				// Matches either the bare id or the full key string. If several keys match, the
				// last one in iteration order wins, and null means none matched.
				if (candidate.getId().equals(key) || candidate.toString().equals(key)) {
					result = candidate;
				}
			}
		}
		return result;
	}

	/**
	 * Order of attempts: the local file name from a simple repository, then the last path segment
	 * of the "repositoryPath" property, then a generated name.
	 */
	public static String getArtifactFileName( IArtifactRepository repository, IArtifactKey key ) {
		String fileName = null;
		IArtifactDescriptor descriptor = getCompleteArtifactDescriptor(repository, key);
		if (descriptor != null) {
			if (repository instanceof SimpleArtifactRepository) {
				// p2 base impl
				File file = ((SimpleArtifactRepository) repository).getArtifactFile(descriptor);
				if (file != null) {
					fileName = file.getName();
				}
			}
      
      if ( fileName == null )
      {
        // check descriptor property
        String repositoryPath = descriptor.getProperty( REPOSITORY_PATH_PROPERTY );
        
        if ( repositoryPath != null )
        {
          fileName = new File( repositoryPath ).getName();
        }
      }
		}
		
		// The generated name depends only on the key id, not its version or classifier.
		if ( fileName == null )
		{		
	    // generate file name
	    try
	    {
	      MessageDigest md = MessageDigest.getInstance("MD5");
	      byte[] digest = md.digest( key.getId().getBytes( "UTF-8" ) );
	      StringBuilder hex = new StringBuilder();
	      for ( byte b : digest )
	      {
	        // The digest is 16 bytes, so the name has 32 lowercase hex characters. Negative bytes
	        // print unsigned, e.g. -1 gives "ff".
	        hex.append( String.format( "%02x", b ) );
	      }
	      fileName = hex.toString();
	    }
	    catch ( Exception e )
	    {
	      // Any failure, including a null key id, ends up here without the original cause.
	      throw new RuntimeException( String.format( "Could not determine a file name for artifact %s", key.getId() ) );
	    }
		}
		
		return fileName;
	}

	/**
	 * Get an artifact descriptor from an artifact repository, from an artifact
	 * key. The descriptor must be complete in that is has no further processing
	 * steps to derive further persistent forms.
	 * 
	 * @param repository The repository to search for the descriptor.
	 * @param key The artifact key to search for.
	 * @return An artifact descriptor that identifies the artifact key or null if a
	 * descriptor cannot be found. The descriptor returned must have the same
	 * artifact key and be complete (be the root artifact of all processing
	 * steps).
	 */
	private static IArtifactDescriptor getCompleteArtifactDescriptor( IArtifactRepository repository, IArtifactKey key ) {
		IArtifactDescriptor[] descriptors = repository.getArtifactDescriptors(key);
		if (descriptors == null) {
			return null;
		}
		for (IArtifactDescriptor desc : descriptors) {
			// Only a descriptor with the same key and no processing steps is complete. The first
			// such one wins.
			if (desc.getArtifactKey().equals(key) && desc.getProcessingSteps().length == 0) {
				return desc;
			}
		}
		return null;
	}
}
