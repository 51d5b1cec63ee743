/*
 * With no name annotation, a proxy resolves this from getInstallFolder, installFolder,
 * installfolder or INSTALLFOLDER.
 */
package org.sonatype.p2.touchpoint;

public interface IInstallFolderAware {
	String getInstallFolder();
}
