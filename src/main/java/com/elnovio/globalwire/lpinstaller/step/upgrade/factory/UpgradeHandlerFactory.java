/*
 * Declares one Guice assisted-injection factory for the file-level upgrade handlers, each method
 * building a different UpgradeHandler from the base, module, new and staging files it needs. The
 * @Named annotation on each method is the binding key the factory module uses to choose the
 * implementation class, and the @Assisted names tie each IFile argument to the matching
 * constructor parameter.
 */
package com.elnovio.globalwire.lpinstaller.step.upgrade.factory;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;
import com.elnovio.globalwire.lpinstaller.step.upgrade.UpgradeHandler;

import gw.fs.IFile;

public interface UpgradeHandlerFactory {

    /**
     * Every argument has the same IFile type, so the assisted names, not the argument order,
     * decide which constructor parameter each value reaches; renaming one side alone breaks
     * factory creation.
     */
    @Named("copy_new_file_to_module_upgrade_handler")
    UpgradeHandler createCopyNewFileToModuleUpgradeHandler(@Assisted("moduleFile") IFile moduleFile, @Assisted("newFile") IFile newFile, @Assisted("stagingFile") IFile stagingFile);

    @Named("no_op_upgrade_handler")
    UpgradeHandler createNoOpUpgradeHandler(@Assisted("moduleFile") IFile moduleFile, @Assisted("newFile") IFile newFile);

    @Named("delete_file_upgrade_handler")
    UpgradeHandler createDeleteFileUpgradeHandler(@Assisted("moduleFile") IFile moduleFile, @Assisted("stagingFile") IFile stagingFile);

    @Named("display_key_intelligent_merge_handler")
    UpgradeHandler createDisplayKeyIntelligentMergeHandler(@Assisted("baseFile") IFile baseFile,
                                                           @Assisted("stagingFile") IFile stagingFile,
                                                           @Assisted("moduleFile") IFile moduleFile,
                                                           @Assisted("newFile") IFile newFile);

    @Named("unmergable_delete_in_staging_handler")
    UpgradeHandler createUnmergableDeleteInStagingHandler(@Assisted("baseFile") IFile baseFile,
                                                          @Assisted("stagingFile") IFile stagingFile,
                                                          @Assisted("newFile") IFile newFile);

    @Named("unmergable_copy_to_staging_handler")
    UpgradeHandler createUnmergableCopyToStagingHandler(@Assisted("baseFile") IFile baseFile,
                                                        @Assisted("stagingFile") IFile stagingFile,
                                                        @Assisted("newFile") IFile newFile);
}
