/*
 * Guice module that checks an installer's paths and binds them, along with upgrade settings and a
 * conflict policy, so that step factories and handlers can inject them. A constructor must
 * validate the paths and fill the fields before Guice calls configure(), which reads them.
 * configure() picks the staging directory and conflict policy, registers singletons and
 * assisted-inject factories, and then the provider methods derive values on demand. They chain the
 * pack name from LocalizedPack and the version from product.properties in the configuration module
 * into the per-pack file names under the modules root.
 */
package com.elnovio.globalwire.lpinstaller.module;

import static com.google.common.base.Optional.absent;
import static com.google.common.base.Optional.fromNullable;
import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.google.common.base.Throwables.propagate;
import static com.elnovio.globalwire.lpinstaller.utils.IResourceUtil.toIDirectory;
import static com.elnovio.globalwire.lpinstaller.utils.IResourceUtil.toIFile;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.inject.name.Names;
import com.elnovio.globalwire.lpinstaller.Logger;
import com.elnovio.globalwire.lpinstaller.composite.AppLocalizedModuleFactory;
import com.elnovio.globalwire.lpinstaller.composite.AppLocalizedModuleFactoryImpl;
import com.elnovio.globalwire.lpinstaller.composite.ConfigurationModule;
import com.elnovio.globalwire.lpinstaller.composite.ConfigurationModuleFactory;
import com.elnovio.globalwire.lpinstaller.composite.ConfigurationModuleFactoryImpl;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPack;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPackFactory;
import com.elnovio.globalwire.lpinstaller.composite.LocalizedPackFactoryImpl;
import com.elnovio.globalwire.lpinstaller.module.annotation.CustomerLPDir;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerAppRootDir;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerAppVersion;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerArchivedAppLocModuleZipFile;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerArchivedConfigZipFile;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerConfigDir;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerIdeaDir;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerLocPackName;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerModulesRootDir;
import com.elnovio.globalwire.lpinstaller.module.annotation.InstallerReinstallerZipFile;
import com.elnovio.globalwire.lpinstaller.module.annotation.OriginalLPDir;
import com.elnovio.globalwire.lpinstaller.module.annotation.OriginalLPFile;
import com.elnovio.globalwire.lpinstaller.module.annotation.PrimaryLPZipDir;
import com.elnovio.globalwire.lpinstaller.module.annotation.PrimaryLPZipFile;
import com.elnovio.globalwire.lpinstaller.module.annotation.StagingDir;
import com.elnovio.globalwire.lpinstaller.module.annotation.UpgradeSettings;
import com.elnovio.globalwire.lpinstaller.module.provider.ConfigurationModuleProvider;
import com.elnovio.globalwire.lpinstaller.step.common.InstallType;
import com.elnovio.globalwire.lpinstaller.step.install.factory.CopyToConfigurationModuleFactory;
import com.elnovio.globalwire.lpinstaller.step.install.factory.ExtractToConfigurationFactory;
import com.elnovio.globalwire.lpinstaller.step.install.factory.ExtractTypelistToConfigurationFactory;
import com.elnovio.globalwire.lpinstaller.step.install.factory.ForceCopyToConfigurationModuleFactory;
import com.elnovio.globalwire.lpinstaller.step.preinstall.factory.ArchiveConfigFilesFactory;
import com.elnovio.globalwire.lpinstaller.step.preinstall.factory.ValidateModuleFactory;
import com.elnovio.globalwire.lpinstaller.step.preinstall.factory.ValidateTypelistConflictsFactory;
import com.elnovio.globalwire.lpinstaller.step.uninstall.factory.SoftUninstallModuleFactory;
import com.elnovio.globalwire.lpinstaller.step.upgrade.UpgradeHandler;
import com.elnovio.globalwire.lpinstaller.step.upgrade.factory.LocalizedConfigFileUpgradeFactory;
import com.elnovio.globalwire.lpinstaller.step.upgrade.factory.MergeDisplayPropertiesFactory;
import com.elnovio.globalwire.lpinstaller.step.upgrade.factory.MergeTypelistsPropertiesFactory;
import com.elnovio.globalwire.lpinstaller.step.upgrade.factory.UpgradeHandlerFactory;
import com.elnovio.globalwire.lpinstaller.step.upgrade.handler.CopyNewFileToModuleUpgradeHandler;
import com.elnovio.globalwire.lpinstaller.step.upgrade.handler.DeleteFileUpgradeHandler;
import com.elnovio.globalwire.lpinstaller.step.upgrade.handler.NoOpUpgradeHandler;
import com.elnovio.globalwire.lpinstaller.step.upgrade.handler.UnmergableCopyToStagingHandler;
import com.elnovio.globalwire.lpinstaller.step.upgrade.handler.UnmergableDeleteInStagingHandler;
import com.elnovio.globalwire.lpinstaller.step.upgrade.handler.displaykey.DisplayKeyIntelligentMergeHandler;
import com.elnovio.globalwire.lpinstaller.step.upgrade.handler.displaykey.resolve.ResolveAction;
import com.elnovio.globalwire.lpinstaller.step.verify.factory.EnsureNoShadowFactory;
import com.elnovio.globalwire.lpinstaller.step.verify.factory.VerifyWarnShadowedFilesFactory;
import com.elnovio.globalwire.lpinstaller.utils.ProductInfo;
import com.elnovio.globalwire.lpinstaller.utils.cfa.ModuleFileAccess;
import com.elnovio.globalwire.lpinstaller.utils.cfa.ModuleFileAccessImpl;

import gw.fs.IDirectory;
import gw.fs.IFile;
import gw.fs.jar.JarFileDirectoryImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.gradle.api.logging.Logging;

public class InstallEnvModule extends AbstractModule {
  static final Logger logger = new Logger(Logging.getLogger(InstallEnvModule.class));
  private static final String CONFIGURATION_DIRECTORY = "configuration";
  private static final String IDEA_DIRECTORY = ".idea";
  /**
   * Resolved against the application root and read only when the install type is UPGRADE.
   */
  private static final String UPGRADE_PROPERTIES_PATH = "modules/ant/upgrade.properties";
  private static final String MODULES_FOLDER = "modules";
  private static final String PRODUCT_PROPERTIES_FILE = "product.properties";
  private IDirectory appRootDirectory;
  private IFile localizedPackFile;
  private IDirectory localizedPackDir;
  private InstallType installType;
  /**
   * Stays null unless a staging path was passed in; when set, it overrides both the temp-dir
   * default and the upgrade.properties value in configure().
   */
  private IDirectory customStagingDirectory;
  /**
   * Cache for getOriginalLPDir, which is not scoped as a singleton, so the zip is opened at most
   * once per module instance.
   */
  private JarFileDirectoryImpl originalLPZipDir;

  /**
   * Passes a null staging path, so configure() falls back to the upgrade.properties path or the
   * temp directory.
   */
  public InstallEnvModule(
      Path localizedPackFile, Path appRootDirectory, InstallType installType) {
    this(localizedPackFile, appRootDirectory, installType, null);
  }

  public InstallEnvModule(
      Path localizedPackFile,
      Path appRootDirectory,
      InstallType installType,
      Path stagingDirectory) {
    setup(localizedPackFile, appRootDirectory, installType, stagingDirectory);
  }

  /**
   * Checks that both paths exist and the type is non-null before storing anything, so a failure
   * leaves the fields unset; the pack is kept both as a file and as a directory view of the zip's
   * entries.
   */
  protected void setup(
      Path localizedPackFile,
      Path appRootDirectory,
      InstallType installType,
      Path stagingDirectory) {
    checkArgument(Files.exists(appRootDirectory), "Root directory not found");
    checkArgument(Files.exists(localizedPackFile), "The installation file "
        + localizedPackFile.getFileName()
        + " doesn't exist under the application root directory");
    checkNotNull(installType, "Install installType cannot be null");
    this.appRootDirectory = toIDirectory(appRootDirectory.toFile());
    localizedPackDir = new JarFileDirectoryImpl(localizedPackFile.toFile());
    this.localizedPackFile = toIFile(localizedPackFile.toFile());
    this.installType = installType;
    if (stagingDirectory != null)
      customStagingDirectory = toIDirectory(stagingDirectory.toFile());
    logger.lifecycle(installType + " Localized Module");
  }

  /**
   * Leaves every field null; configure() dereferences appRootDirectory, so a subclass using this
   * constructor must call setup first.
   */
  protected InstallEnvModule() {

  }

  /**
   * Uninstall entry point: the pack is found by name under the modules folder, e.g. "mypack"
   * resolves to modules/mypack.zip, the same file getOriginalLPFile later points to; no custom
   * staging directory is set.
   */
  public InstallEnvModule(String LPtoUninstallName, File appRootDirectory)
      throws FileNotFoundException {
    checkArgument(appRootDirectory.exists(), "Root directory not found");
    this.installType = InstallType.UNINSTALL;
    this.appRootDirectory = toIDirectory(appRootDirectory);
    this.localizedPackFile = this.appRootDirectory.dir(MODULES_FOLDER).file(LPtoUninstallName +
        ".zip");
    checkArgument(localizedPackFile.exists(), "The file "
        + localizedPackFile.getName()
        + " doesn't exist under the module directory. The file is required for un-installation.");
    this.localizedPackDir = new JarFileDirectoryImpl(localizedPackFile.toJavaFile());
    logger.lifecycle(installType + " Localized Module");
  }

  @Override
  protected void configure() {
    IDirectory ideaDirectory = appRootDirectory.dir(IDEA_DIRECTORY);
    IDirectory modulesRoot = appRootDirectory.dir(MODULES_FOLDER);
    IDirectory configDir = modulesRoot.dir(CONFIGURATION_DIRECTORY);
    // Failing here throws IllegalArgumentException inside configure(), which makes Guice injector
    // creation fail.
    checkArgument(modulesRoot.exists(), "Module root not found");
    checkArgument(configDir.exists(), "Configuration module not found");
    // Non-upgrade installs keep CUSTOMER; only the upgrade branch below can change it.
    ResolveAction resolveConflicts = ResolveAction.CUSTOMER;
    // Default staging location is <java.io.tmpdir>/localizedPack/staging.
    IDirectory stagingDirectory =
        toIDirectory(new File(System.getProperty("java.io.tmpdir"))).dir("localizedPack").dir(
            "staging");

    // Bound even when empty, so non-upgrade runs still satisfy injections of @UpgradeSettings
    // Properties.
    Properties upgradeSettings = new Properties();
    if (installType == InstallType.UPGRADE) {
      File upgradePropertiesFile =
          appRootDirectory.file(UPGRADE_PROPERTIES_PATH).toJavaFile();
      try (InputStream input = new FileInputStream(upgradePropertiesFile)) {
        upgradeSettings.load(input);
        String stagingDirPath =
            upgradeSettings.getProperty("upgrader.localized.staging.dir");
        // A missing or empty staging path throws IllegalStateException and stops configuration.
        checkState(!Strings.isNullOrEmpty(stagingDirPath),
            "Please specify staging folder in upgrade.properties.");
        File stagingDirFile = new File(stagingDirPath);
        stagingDirectory = toIDirectory(stagingDirFile);

        String conflictResolveStr =
            upgradeSettings.getProperty("upgrader.localized.resolve.conflicts");
        // Only a missing key is rejected; an empty value gets past this check and falls through to
        // CUSTOMER in getResolveConflicts.
        checkNotNull(conflictResolveStr,
            "Please specify resolve conflicts in upgrade.properties.");
        resolveConflicts = getResolveConflicts(conflictResolveStr);
      } catch (IOException e) {
        // propagate throws the IOException wrapped in a RuntimeException, so a missing or
        // unreadable upgrade.properties aborts configuration.
        propagate(e);
      }
    }
    // Precedence, highest first: the constructor's staging path, then upgrade.properties, then the
    // temp-directory default.
    if (customStagingDirectory != null) {
      stagingDirectory = toIDirectory(customStagingDirectory.toJavaFile());
    }
    logger.lifecycle("The staging folder location if needed: " + stagingDirectory.toURI().toString
        ());

    bind(ResolveAction.class).toInstance(resolveConflicts);
    bind(IDirectory.class).annotatedWith(StagingDir.class).toInstance(stagingDirectory);
    bind(InstallType.class).toInstance(installType);
    bind(IDirectory.class).annotatedWith(InstallerIdeaDir.class).toInstance(ideaDirectory);
    bind(IDirectory.class).annotatedWith(PrimaryLPZipDir.class).toInstance(localizedPackDir);
    bind(IFile.class).annotatedWith(PrimaryLPZipFile.class).toInstance(localizedPackFile);
    bind(IDirectory.class).annotatedWith(InstallerAppRootDir.class).toInstance(appRootDirectory);
    bind(IDirectory.class).annotatedWith(InstallerConfigDir.class).toInstance(configDir);
    bind(Properties.class).annotatedWith(UpgradeSettings.class).toInstance(upgradeSettings);
    bind(IDirectory.class).annotatedWith(InstallerModulesRootDir.class).toInstance(modulesRoot);

    bind(ConfigurationModuleFactory.class).to(ConfigurationModuleFactoryImpl.class).in(Singleton
        .class);
    bind(LocalizedPack.class).in(Singleton.class);
    bind(LocalizedPackFactory.class).to(LocalizedPackFactoryImpl.class).in(Singleton.class);
    bind(AppLocalizedModuleFactory.class).to(AppLocalizedModuleFactoryImpl.class).in(Singleton
        .class);
    // Unscoped, so each injection point gets a fresh ModuleFileAccessImpl.
    bind(ModuleFileAccess.class).to(ModuleFileAccessImpl.class);
    bind(ConfigurationModule.class).toProvider(ConfigurationModuleProvider.class).in(Singleton
        .class);

    // Each FactoryModuleBuilder generates an implementation of the factory interface whose create
    // methods combine injected dependencies with the caller's assisted arguments.
    install(new FactoryModuleBuilder().build(ValidateModuleFactory.class));
    install(new FactoryModuleBuilder().build(CopyToConfigurationModuleFactory.class));
    install(new FactoryModuleBuilder().build(ForceCopyToConfigurationModuleFactory.class));
    install(new FactoryModuleBuilder().build(ArchiveConfigFilesFactory.class));
    install(new FactoryModuleBuilder().build(ValidateTypelistConflictsFactory.class));
    install(new FactoryModuleBuilder().build(ExtractToConfigurationFactory.class));
    install(new FactoryModuleBuilder().build(ExtractTypelistToConfigurationFactory.class));
    install(new FactoryModuleBuilder().build(SoftUninstallModuleFactory.class));
    install(new FactoryModuleBuilder().build(LocalizedConfigFileUpgradeFactory.class));
    install(new FactoryModuleBuilder().build(MergeDisplayPropertiesFactory.class));
    install(new FactoryModuleBuilder().build(MergeTypelistsPropertiesFactory.class));
    // The generated UpgradeHandlerFactory picks the implementation by the @Named annotation on
    // each factory method, so those names must match these strings exactly.
    install(new FactoryModuleBuilder()
        .implement(
        UpgradeHandler.class,
        Names.named("copy_new_file_to_module_upgrade_handler"),
        CopyNewFileToModuleUpgradeHandler.class)
        .implement(
            UpgradeHandler.class,
            Names.named("no_op_upgrade_handler"),
            NoOpUpgradeHandler.class)
        .implement(
            UpgradeHandler.class,
            Names.named("delete_file_upgrade_handler"),
            DeleteFileUpgradeHandler.class)
        .implement(
            UpgradeHandler.class,
            Names.named("display_key_intelligent_merge_handler"),
            DisplayKeyIntelligentMergeHandler.class)
        .implement(
            UpgradeHandler.class,
            Names.named("unmergable_delete_in_staging_handler"),
            UnmergableDeleteInStagingHandler.class)
        .implement(
            UpgradeHandler.class,
            Names.named("unmergable_copy_to_staging_handler"),
            UnmergableCopyToStagingHandler.class)
        .build(UpgradeHandlerFactory.class));
    install(new FactoryModuleBuilder().build(VerifyWarnShadowedFilesFactory.class));
    install(new FactoryModuleBuilder().build(EnsureNoShadowFactory.class));
  }

  /**
   * Unscoped, but it reads the singleton LocalizedPack, so every injection sees the same name.
   */
  @Provides
  @InstallerLocPackName
  String provideLocalizedPackName(LocalizedPack localizedPack) {
    return localizedPack.getName();
  }

  /**
   * Customer copy of the pack lives at <modules root>/<pack name>.
   */
  @Provides
  @Singleton
  @CustomerLPDir
  IDirectory provideAppLocModuleDir(
      @InstallerLocPackName String localizedPackName,
      @InstallerModulesRootDir IDirectory modulesRoot) {
    return modulesRoot.dir(localizedPackName);
  }

  /**
   * Matching is exact and case-sensitive; "Elnovio" or "MANUAL" resolve to CUSTOMER.
   */
  private ResolveAction getResolveConflicts(String strResolve) {
    // A String switch throws NullPointerException on null; configure() rejects a missing value
    // with checkNotNull before calling this.
    switch (strResolve) {
      case "elnovio":
        return ResolveAction.ELNOVIO;
      case "manual":
        return ResolveAction.MANUAL;
      default:
        return ResolveAction.CUSTOMER;
    }
  }


  /**
   * Version is assembled as major.minor.patch, e.g. 10, 2 and 3 give "10.2.3"; a missing key makes
   * toString() throw NullPointerException, and a missing file fails checkArgument.
   */
  @Provides
  @Singleton
  protected ProductInfo provideProductInfo(@InstallerConfigDir IDirectory configModuleRoot)
      throws IOException {
    File productPropFile = configModuleRoot.file(PRODUCT_PROPERTIES_FILE).toJavaFile();
    checkArgument(productPropFile.exists());
    Properties properties = loadProperties(productPropFile);
    String productName = properties.get("product.name").toString();
    String productCode = properties.get("product.code").toString();
    String productVersion = properties.get("product.majorversion").toString() + "." + properties
        .get
            ("product.minorversion").toString() + "." + properties.get("product.patchversion")
        .toString();
    return new ProductInfo(productName, productCode, productVersion);
  }

  @Provides
  @Singleton
  @InstallerAppVersion
  public String getApplicationVersion(ProductInfo productInfo) {
    return productInfo.getAppVersion();
  }

  @Provides
  @Singleton
  @InstallerArchivedConfigZipFile
  public IFile getArchivedConfigZipFile(
      @InstallerLocPackName String locModuleName,
      @InstallerAppVersion String applicationVersion,
      @InstallerModulesRootDir IDirectory modulesRoot) {
    // With pack "mypack" and version "10.2.3" this gives modules/mypack_config_archive-10.2.3.zip;
    // note the underscore before "config" against the hyphens used by the two names below.
    String fileName =
        locModuleName + "_config_archive" + "-" + applicationVersion + ".zip";
    return modulesRoot.file(fileName);
  }

  @Provides
  @Singleton
  @InstallerArchivedAppLocModuleZipFile
  public IFile getArchivedModuleZipFile(
      @InstallerLocPackName String locModuleName,
      @InstallerAppVersion String applicationVersion,
      @InstallerModulesRootDir IDirectory modulesRoot) {
    // For pack "mypack" and version "10.2.3" this gives modules/mypack-module-archive-10.2.3.zip.
    String fileName =
        locModuleName + "-module-archive" + "-" + applicationVersion + ".zip";
    return modulesRoot.file(fileName);
  }

  @Provides
  @Singleton
  @InstallerReinstallerZipFile
  public IFile getReinstallerZipFile(
      @InstallerLocPackName String locModuleName,
      @InstallerAppVersion String applicationVersion,
      @InstallerModulesRootDir IDirectory modulesRoot) {
    // For pack "mypack" and version "10.2.3" this gives modules/mypack-reinstaller-10.2.3.zip.
    String reInstallerName =
        locModuleName + "-reinstaller" + "-" + applicationVersion + ".zip";
    return modulesRoot.file(reInstallerName);
  }

  @Provides
  @Singleton
  @OriginalLPFile
  public IFile getOriginalLPFile(
      @InstallerLocPackName String locModuleName,
      @InstallerModulesRootDir IDirectory modulesRoot) {
    String fileName = locModuleName + ".zip";
    return modulesRoot.file(fileName);
  }

  /**
   * Existence is checked on every call, so the result becomes present once the zip appears; once
   * opened, the cached directory is returned even if a later call sees the same file again.
   */
  @Provides
  @OriginalLPDir
  public Optional<IDirectory> getOriginalLPDir(
      @OriginalLPFile IFile originalLPFile) {
    if (originalLPFile.exists()) {
      // The zip directory is opened once and reused on later calls
      if (originalLPZipDir == null) {
        originalLPZipDir = new JarFileDirectoryImpl(originalLPFile.toJavaFile());
      }
      // The field was assigned just above, so this is always present here.
      return fromNullable(originalLPZipDir);
    } else {
      return absent();
    }
  }

  /**
   * Reads through a UTF-8 reader rather than Properties.load(InputStream), which would decode as
   * ISO-8859-1; both streams are closed in finally even when load fails.
   */
  private Properties loadProperties(File propFile) throws IOException {
    InputStream is = null;
    InputStreamReader isr = null;
    Properties prop = new Properties();
    try {
      is = new FileInputStream(propFile);
      isr = new InputStreamReader(is,"UTF-8");
      prop.load(isr);
    } finally {
      if (isr != null) {
        isr.close();
      }
      if (is != null) {
        is.close();
      }
    }
    return prop;
  }
}
