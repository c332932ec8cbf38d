/*
 * Holds the scan result for one app, either an installed package or a standalone APK file,
 * together with package metadata and the engine's verdict. An instance is filled from
 * PackageManager by package name (String constructor, reloadForPackage, loadPackageInfo) or from
 * an archive file (loadFromApkFile). infoType records which path was taken and decides where
 * publicSourceDir comes from. Scan output enters through loadFromScanResult or setScanResult,
 * which map engine levels into the LEVEL_ constants and store the virus name; getCategory later
 * derives a category from that name. The object crosses processes as a Parcelable whose layout
 * depends on isApkParsed and infoType, so writeToParcel and the Parcel constructor must change
 * together.
 */
package com.tormerio.device.clean.security;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyroza.engine.AVLAppInfo;
import com.cyroza.engine.AVLEngine;
import com.tormerio.device.common.HSAppInfo;
import com.velvovex.security.apps.antivirus.EngineUtils;
import com.velvovex.security.apps.antivirus.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class HSSecurityInfo extends HSAppInfo implements Parcelable, AVLAppInfo
{
    @Retention(RetentionPolicy.SOURCE)
    public @interface InfoTypeDef
    {
    }

    /**
     * Values for infoType. TYPE_INSTALLED is the default in every constructor and is set again by
     * loadPackageInfo and reloadForPackage; only loadFromApkFile sets TYPE_APK_FILE.
     */
    public static final int TYPE_INSTALLED = 1;
    public static final int TYPE_APK_FILE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScanLevelDef
    {
    }

    /**
     * Marks a result that no scan has set yet. toString omits the danger level while it holds, but
     * isSafe treats it as safe because it is below LEVEL_SAFE.
     */
    public static final int LEVEL_INIT = -1;

    /**
     * Internal danger levels produced by mapScanLevel. isSafe only checks whether a level is at
     * most LEVEL_SAFE, so every higher value here counts as unsafe.
     */
    public static final int LEVEL_SAFE = 0;
    public static final int LEVEL_RISKY = 100;
    public static final int LEVEL_MALICIOUS = 200;
    public static final int LEVEL_UNDEFINE = 300;

    @Retention(RetentionPolicy.SOURCE)
    public @interface VirusCategoryDef
    {
    }

    /**
     * Category names that getCategory matches, case-insensitively, as prefixes of the virus name.
     * SAFE and UNKNOWN are also returned directly by getCategory.
     */
    public static final String CATEGORY_SAFE = "SAFE";
    public static final String CATEGORY_UNKNOWN = "UNKNOWN";
    public static final String CATEGORY_VIRUS = "Virus";
    public static final String CATEGORY_WORM = "Worm";
    public static final String CATEGORY_TROJAN = "Trojan";
    public static final String CATEGORY_GWARE = "G-Ware";
    public static final String CATEGORY_AVTEST = "AvTest";
    public static final String CATEGORY_TOOL = "Tool";
    public static final String CATEGORY_RISKWARE = "RiskWare";
    public static final String CATEGORY_PORNWARE = "PornWare";
    public static final String CATEGORY_PAYWARE = "PayWare";
    public static final String CATEGORY_ADWARE = "AdWare";

    /**
     * Overrides the base setter so that changing the package also switches to installed mode and
     * refetches the PackageManager data.
     */
    @Override
    public HSAppInfo setPackageName( String packageName )
    {
        return reloadForPackage( packageName );
    }

    /**
     * Ordered list searched by getCategory; the first entry whose lowercase form prefixes the
     * lowercased virus name wins, so insertion order matters.
     */
    public static final ArrayList<String> VIRUS_CATEGORIES = new ArrayList<String>();

    static
    {
        // SAFE and UNKNOWN are part of the search too, so an unsafe result whose name begins with
        // either word maps to that category.
        VIRUS_CATEGORIES.add( CATEGORY_SAFE );
        VIRUS_CATEGORIES.add( CATEGORY_UNKNOWN );
        VIRUS_CATEGORIES.add( CATEGORY_VIRUS );
        VIRUS_CATEGORIES.add( CATEGORY_WORM );
        VIRUS_CATEGORIES.add( CATEGORY_TROJAN );
        VIRUS_CATEGORIES.add( CATEGORY_GWARE );
        VIRUS_CATEGORIES.add( CATEGORY_TOOL );
        VIRUS_CATEGORIES.add( CATEGORY_RISKWARE );
        VIRUS_CATEGORIES.add( CATEGORY_PORNWARE );
        VIRUS_CATEGORIES.add( CATEGORY_PAYWARE );
        VIRUS_CATEGORIES.add( CATEGORY_ADWARE );

        // as the last item
        VIRUS_CATEGORIES.add( CATEGORY_AVTEST );
    }

    /**
     * Rebuilds instances through the Parcel constructor, which must read fields in exactly the
     * order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<HSSecurityInfo> CREATOR = new Parcelable.Creator<HSSecurityInfo>()
    {
        public HSSecurityInfo createFromParcel( Parcel in )
        {
            return new HSSecurityInfo( in );
        }

        public HSSecurityInfo[] newArray( int size )
        {
            return new HSSecurityInfo[ size ];
        }
    };

    /**
     * Records which loading path filled this object; together with isApkParsed it also selects the
     * parcel layout.
     */
    private int infoType;
    /**
     * Set to true only after PackageManager has parsed the archive in loadFromApkFile; an unparsed
     * APK is parcelled with just its verdict.
     */
    private boolean isApkParsed;
    private String fileName; // the apk file name
    private String filePath; // the apk file path
    // PackageInfo fields
    private int versionCode;
    private String versionName;
    private long firstInstallTime;
    private long lastUpdateTime;
    // ApplicationInfo fields are in the super class
    // apk file infos
    private int archiveVersionCode;
    private String archiveVersionName;
    private long fileSize;
    private long fileLastModified;
    /**
     * MD5 of the APK, computed lazily by getFileHash and cached here; an empty string means it has
     * not been computed yet.
     */
    private String fileHash;
    // DangerInfo extra infos
    private int dangerLevel;
    private String virusName;
    private List< String > virusDescriptions;

    private boolean isInstalled; // is installed on device or not

    /**
     * Creates an instance with an empty package and every field at its default; unlike the String
     * constructor, it does not query PackageManager.
     */
    public HSSecurityInfo()
    {
        super( "" );
        versionCode = 0;
        versionName = "";
        firstInstallTime = 0;
        lastUpdateTime = 0;
        fileHash = "";
        filePath = "";
        fileName = "";
        isApkParsed = false;
        isInstalled = false;
        archiveVersionCode = 0;
        archiveVersionName = "";
        fileSize = 0;
        fileLastModified = 0;
        virusName = "";
        virusDescriptions = new ArrayList<String>();
        dangerLevel = LEVEL_INIT;
        infoType = TYPE_INSTALLED;
    }

    /**
     * Resets every field to its default first, so that fields missing from the short unparsed-APK
     * layout hold the same defaults as in the other constructors.
     */
    public HSSecurityInfo( final Parcel in )
    {
        versionCode = 0;
        versionName = "";
        firstInstallTime = 0;
        lastUpdateTime = 0;
        fileHash = "";
        filePath = "";
        fileName = "";
        isApkParsed = false;
        isInstalled = false;
        archiveVersionCode = 0;
        archiveVersionName = "";
        fileSize = 0;
        fileLastModified = 0;
        virusName = "";
        virusDescriptions = new ArrayList<String>();
        dangerLevel = LEVEL_INIT;
        infoType = TYPE_INSTALLED;

        // These four values are always written first, and they decide how much data follows.
        infoType = in.readInt();
        isApkParsed = ( in.readByte() != 0 );
        fileName = in.readString();
        filePath = in.readString();

        // if isApkParsed && TYPE_APK_FILE == infoType
        // or TYPE_INSTALLED == infoType
        if ( isApkParsed || TYPE_INSTALLED == infoType )
        {
            dataSize = in.readLong();
            applicationInfoFlag = in.readInt();
            publicSourceDir = in.readString();
            isLaunchable = ( in.readInt() == 1 );
            isSysApp = ( in.readInt() == 1 );
            isLauncherApp = ( in.readInt() == 1 );
            isMusicPlayer = ( in.readInt() == 1 );
            isInputApp = ( in.readInt() == 1 );
            uid = in.readInt();
            packageName = in.readString();
            appName = in.readString();

            // PackageInfo fields
            versionCode = in.readInt();
            versionName = in.readString();
            firstInstallTime = in.readLong();
            lastUpdateTime = in.readLong();
            // apk file info
            isInstalled = ( in.readByte() != 0 );
            archiveVersionCode = in.readInt();
            archiveVersionName = in.readString();
            fileSize = in.readLong();
            fileLastModified = in.readLong();
            // DangerInfo extra info
            infoType = in.readInt();
            virusName = in.readString();
            dangerLevel = in.readInt();
            // Desc:
            virusDescriptions = in.createStringArrayList();
        }
        else
        {
            virusName = in.readString();
            dangerLevel = in.readInt();
        }
    }

    /**
     * Resolves the installed package right away. If the package is missing, the lookup exception
     * is swallowed and the PackageManager fields stay at their defaults.
     */
    public HSSecurityInfo( final String packageName )
    {
        super( packageName );
        versionCode = 0;
        versionName = "";
        firstInstallTime = 0;
        lastUpdateTime = 0;
        fileHash = "";
        filePath = "";
        fileName = "";
        isApkParsed = false;
        isInstalled = false;
        archiveVersionCode = 0;
        archiveVersionName = "";
        fileSize = 0;
        fileLastModified = 0;
        virusName = "";
        virusDescriptions = new ArrayList<String>();
        dangerLevel = LEVEL_INIT;
        infoType = TYPE_INSTALLED;

        reloadPackageInfo();
    }

    /**
     * Computes the MD5 once and caches it. When publicSourceDir is still empty, it is reloaded
     * first: from PackageManager for installed apps, or from filePath for APK files.
     */
    public String getFileHash()
    {
        if ( TextUtils.isEmpty( fileHash ) )
        {
            if ( TextUtils.isEmpty( publicSourceDir ) )
            {
                reloadPackageInfo();
            }

            fileHash = EngineUtils.computeMd5( new File( publicSourceDir ) );
        }
        return fileHash;
    }

    public boolean isFileScan()
    {
        return TYPE_APK_FILE == infoType;
    }

    /**
     * Requires both a successful parse and APK mode, so a parse flag left over after a switch to
     * installed mode reads as false.
     */
    public boolean isApkParsed()
    {
        return isApkParsed && TYPE_APK_FILE == infoType;
    }

    public boolean isInstalledScan()
    {
        return TYPE_INSTALLED == infoType;
    }

    public int getVersionCode()
    {
        return versionCode;
    }

    public String getVersionName()
    {
        return versionName;
    }

    public long getFirstInstallTime()
    {
        return firstInstallTime;
    }

    public long getLastUpdateTime()
    {
        return lastUpdateTime;
    }

    public boolean isInstalled()
    {
        return isInstalled;
    }

    /**
     * @return 返回apk文件中的版本号
     */
    public int getArchiveVersionCode()
    {
        return archiveVersionCode;
    }

    public String getArchiveVersionName()
    {
        return archiveVersionName;
    }

    public long getFileSize()
    {
        return fileSize;
    }

    public long getFileLastModified()
    {
        return fileLastModified;
    }

    @InfoTypeDef
    public int getInfoType()
    {
        return infoType;
    }

    public HSSecurityInfo setInfoType( @InfoTypeDef int type )
    {
        infoType = type;
        return this;
    }

    /**
     * Any level at or below LEVEL_SAFE counts as safe, which includes LEVEL_INIT for an object
     * that was never scanned.
     */
    public boolean isSafe()
    {
        return dangerLevel <= LEVEL_SAFE;
    }

    /**
     * Returns SAFE for safe levels without looking at the name; otherwise derives the category
     * from the prefix of the virus name.
     */
    @VirusCategoryDef
    public String getCategory()
    {
        if ( isSafe() )
        {
            return CATEGORY_SAFE;
        }

        // Example: an unsafe result named "Trojan.AndroidOS.X" is lowercased to
        // "trojan.androidos.x", passes over SAFE, UNKNOWN, Virus and Worm, and matches Trojan. An
        // empty name or a name with no matching prefix falls through to UNKNOWN.
        if ( !TextUtils.isEmpty( virusName ) )
        {
            final String cusVirusName = virusName.toLowerCase();
            for ( final String category : VIRUS_CATEGORIES )
            {
                if ( cusVirusName.startsWith( category.toLowerCase() ) )
                {
                    // find first as
                    return category;
                }
            }
        }

        return CATEGORY_UNKNOWN;
    }

    /**
     * Returns the field itself rather than a copy, so a caller that modifies the list changes this
     * object.
     */
    public List< String > getVirusDescriptions()
    {
        return virusDescriptions;
    }

    /**
     * Null or empty input leaves the current descriptions untouched. Otherwise the list is
     * replaced by the entries that carry a known prefix followed by at least one more character.
     */
    public void setVirusDescriptions( String[] virusDescriptions )
    {
        if ( null == virusDescriptions || virusDescriptions.length == 0 )
        {
            return;
        }

        this.virusDescriptions.clear();

        for ( String desc : virusDescriptions )
        {
            if ( !TextUtils.isEmpty( desc ) )
            {
                // Example: "  pay:  sends SMS " becomes "pay: sends SMS". replace collapses each
                // pair of spaces once, so a run of four spaces ends up as two.
                desc = desc.trim().replace( "  ", " " );
                // A bare prefix such as "pay:" with nothing after it is dropped, as is any entry
                // with a different prefix.
                if ( desc.startsWith( "pay:" )
                        && desc.length() > "pay:".length() )
                {
                    this.virusDescriptions.add( desc );
                }
                else if ( desc.startsWith( "prv:" )
                        && desc.length() > "prv:".length() )
                {
                    this.virusDescriptions.add( desc );
                }
                else if ( desc.startsWith( "behavior:" )
                        && desc.length() > "behavior:".length() )
                {
                    this.virusDescriptions.add( desc );
                }
            }
        }
    }

    /**
     * Each of these getters returns the first stored description with its prefix, prefix included,
     * or an empty string when there is none.
     */
    public String getPayDescription()
    {
        return findDescriptionWithPrefix( "pay:" );
    }

    public String getPrivacyDescription()
    {
        return findDescriptionWithPrefix( "prv:" );
    }

    public String getBehaviorDescription()
    {
        return findDescriptionWithPrefix( "behavior:" );
    }

    /**
     * Only stores the path; publicSourceDir and the file size and timestamp are not updated here.
     */
    public void setPath( String filePath )
    {
        this.filePath = filePath;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes a short record with only the verdict for an APK that could not be parsed, and a full
     * record otherwise; the descriptions travel only in the full record.
     */
    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeInt( infoType );
        dest.writeByte( ( byte ) ( isApkParsed ? 1 : 0 ) );
        dest.writeString( fileName );
        dest.writeString( filePath );

        // if isApkParsed && TYPE_APK_FILE == infoType
        // or TYPE_INSTALLED == infoType
        if ( isApkParsed || TYPE_INSTALLED == infoType )
        {
            dest.writeLong( dataSize );
            dest.writeInt( applicationInfoFlag );
            dest.writeString( publicSourceDir );
            dest.writeInt( isLaunchable ? 1 : 0 );
            dest.writeInt( isSysApp ? 1 : 0 );
            dest.writeInt( isLauncherApp ? 1 : 0 );
            dest.writeInt( isMusicPlayer ? 1 : 0 );
            dest.writeInt( isInputApp ? 1 : 0 );
            dest.writeInt( uid );
            dest.writeString( packageName );
            dest.writeString( appName );

            // PackageInfo fields
            dest.writeInt( versionCode );
            dest.writeString( versionName );
            dest.writeLong( firstInstallTime );
            dest.writeLong( lastUpdateTime );
            // apk file info
            dest.writeByte( ( byte ) ( isInstalled ? 1 : 0 ) );
            dest.writeInt( archiveVersionCode );
            dest.writeString( archiveVersionName );
            dest.writeLong( fileSize );
            dest.writeLong( fileLastModified );
            // DangerInfo extra info
            dest.writeInt( infoType );
            dest.writeString( virusName );
            dest.writeInt( dangerLevel );
            // Desc:
            dest.writeStringList( virusDescriptions );
        }
        else
        {
            dest.writeString( virusName );
            dest.writeInt( dangerLevel );
        }
    }

    /**
     * Builds a multi-line debug block that prints only the fields that are set. A dangerLevel
     * outside the LEVEL_ constants prints empty braces after "DangerLevel =".
     */
    @Override
    public final String toString()
    {
        final StringBuilder outStr = new StringBuilder();
        outStr.append( "\n**********************************************************************" );
        if ( !TextUtils.isEmpty( appName ) )
        {
            outStr.append( "\n{ AppName = " ); //$NON-NLS-1$
            outStr.append( appName );
            outStr.append( " } " ); //$NON-NLS-1$
        }
        if ( !TextUtils.isEmpty( packageName ) )
        {
            outStr.append( "\n{ Pkg = " ); //$NON-NLS-1$
            outStr.append( packageName );
            outStr.append( " } " ); //$NON-NLS-1$
        }
        if ( !TextUtils.isEmpty( filePath ) )
        {
            outStr.append( "\n{ Path = " ); //$NON-NLS-1$
            outStr.append( filePath );
            outStr.append( " } " ); //$NON-NLS-1$
        }

        if ( LEVEL_INIT != dangerLevel )
        {
            outStr.append( "\n{ DangerLevel = " ); //$NON-NLS-1$
            switch ( dangerLevel )
            {
                case LEVEL_INIT:
                    outStr.append( "LEVEL_INIT" ); //$NON-NLS-1$
                    break;
                case LEVEL_MALICIOUS:
                    outStr.append( "LEVEL_MALICIOUS" ); //$NON-NLS-1$
                    break;
                case LEVEL_RISKY:
                    outStr.append( "LEVEL_RISKY" ); //$NON-NLS-1$
                    break;
                case LEVEL_SAFE:
                    outStr.append( "LEVEL_SAFE" ); //$NON-NLS-1$
                    break;
                case LEVEL_UNDEFINE:
                    outStr.append( "LEVEL_UNDEFINE" ); //$NON-NLS-1$
                    break;
                default:
                    break;
            }
            outStr.append( " }" ); //$NON-NLS-1$
        }
        if ( !TextUtils.isEmpty( virusName ) )
        {
            outStr.append( "\n{ Virus = " ); //$NON-NLS-1$
            outStr.append( virusName );
            outStr.append( " } " ); //$NON-NLS-1$
            outStr.append( "\n{ DangerType = " ); //$NON-NLS-1$
            outStr.append( getCategory() );
            outStr.append( " } " ); //$NON-NLS-1$
        }

        if ( !virusDescriptions.isEmpty() )
        {
            outStr.append( "\n{ virusDes = " ); //$NON-NLS-1$
            int i = 0;
            for ( final String des : virusDescriptions )
            {
                // Indents every description after the first so that they line up under the first
                // bracket.
                if ( i++ > 0 )
                {
                    outStr.append( "\n              " );
                }
                outStr.append( "[" ); //$NON-NLS-1$
                outStr.append( des );
                outStr.append( "] " ); //$NON-NLS-1$
            }
            outStr.append( " }\n" ); //$NON-NLS-1$
        }

        outStr.append( "**********************************************************************\n" ); //$NON-NLS-1$
        return outStr.toString();
    }

    public String getPublicSourceDir()
    {
        return publicSourceDir;
    }

    @Override
    public String getPath()
    {
        return filePath;
    }

    @Override
    public int getDangerLevel()
    {
        return dangerLevel;
    }

    public void setDangerLevel( int dangerLevel )
    {
        this.dangerLevel = dangerLevel;
    }

    @Override
    public String getVirusName()
    {
        return virusName;
    }

    public void setVirusName( String virusName )
    {
        this.virusName = virusName;
    }

    /**
     * Switches to installed mode before reloading, because reloadPackageInfo reads PackageManager
     * only in that mode; in APK mode it would just copy filePath into publicSourceDir.
     */
    public HSSecurityInfo reloadForPackage( final String packageName )
    {
        super.setPackageName( packageName );
        infoType = TYPE_INSTALLED;

        reloadPackageInfo();
        return this;
    }

    /**
     * Refills this object from an engine result. APK scans parse the file at the result's path and
     * installed scans look up its package; then the engine level is mapped and the name is copied.
     * A null result leaves the object unchanged.
     */
    public HSSecurityInfo loadFromScanResult( AVLAppInfo scanResult, boolean isInstalledScan )
    {
        if ( null != scanResult )
        {
            if ( !isInstalledScan )
            {
                // is apk file scan
                loadFromApkFile( new File( scanResult.getPath() ) );
            }
            else
            {
                // is installed scan
                loadPackageInfo( scanResult.getPackageName() );
            }

            dangerLevel = mapScanLevel( scanResult.getDangerLevel() );
            virusName = scanResult.getVirusName();
        }

        return this;
    }

    /**
     * Unlike loadFromScanResult, this always treats the target as an installed package. It also
     * fetches the engine's descriptions for the virus name, which setVirusDescriptions then
     * filters.
     */
    public HSSecurityInfo setScanResult( String packageName, int dangerLevel, String virusName )
    {
        loadPackageInfo( packageName );
        this.dangerLevel = mapScanLevel( dangerLevel );
        this.virusName = virusName;
        String[] descriptions = AVLEngine.getDescriptionByVirusName( MainApplication.getAppContext(), virusName );
        setVirusDescriptions( descriptions );
        return this;
    }

    /**
     * An empty name returns without any change. Otherwise the package and installed mode are set;
     * isInstalled follows the lookup result, and a lookup exception leaves isInstalled and the
     * metadata as they were.
     */
    public HSSecurityInfo loadPackageInfo( String packageName )
    {
        if ( !TextUtils.isEmpty( packageName ) )
        {
            this.packageName = packageName;

            try
            {
                PackageManager pm = MainApplication.getAppContext().getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo( packageName, 0 );
                isInstalled = ( null != packageInfo );
                if ( null != packageInfo )
                {
                    // PackageInfo fields
                    versionCode = packageInfo.versionCode;
                    versionName = packageInfo.versionName;
                    firstInstallTime = packageInfo.firstInstallTime;
                    lastUpdateTime = packageInfo.lastUpdateTime;
                    // ApplicationInfo fields
                    appName = ( packageInfo.applicationInfo.loadLabel( pm ).toString() );
                    publicSourceDir = packageInfo.applicationInfo.publicSourceDir;
                }
            }
            catch ( Exception e )
            {
            }
            infoType = TYPE_INSTALLED;
        }
        return this;
    }

    /**
     * File statistics are taken before parsing, so they are kept even when the file is not a zip
     * or the parse fails. The mode becomes TYPE_APK_FILE in every case, while isApkParsed becomes
     * true only on success.
     */
    public HSSecurityInfo loadFromApkFile( final File apkFile )
    {
        try
        {
            filePath = apkFile.getPath();
            fileName = apkFile.getName();
            fileSize = apkFile.length();
            fileLastModified = apkFile.lastModified();

            if ( isZipArchive( apkFile ) )
            {
                PackageManager pm = MainApplication.getAppContext().getPackageManager();
                PackageInfo pkgInfo = pm.getPackageArchiveInfo( apkFile.getPath(), 0 );
                if ( null != pkgInfo )
                {
                    // success parsed packageInfo from apk file

                    // PackageInfo fields
                    packageName = pkgInfo.packageName.trim();
                    archiveVersionCode = pkgInfo.versionCode;
                    archiveVersionName = pkgInfo.versionName;
                    // ApplicationInfo fields
                    if ( Build.VERSION.SDK_INT >= 8 )
                    {
                        // point the application info at the apk file
                        publicSourceDir = filePath;
                        pkgInfo.applicationInfo.sourceDir = filePath;
                        pkgInfo.applicationInfo.publicSourceDir = filePath;
                    }
                    CharSequence label = pm.getApplicationLabel( pkgInfo.applicationInfo );
                    appName = ( ( null == label ) ? "" : label.toString().trim() );
                    isApkParsed = true;
                }
            }
        }
        catch ( Exception e )
        {
        }
        infoType = TYPE_APK_FILE;
        return this;
    }

    /**
     * In installed mode, refreshes the version, times, label and source dir from PackageManager,
     * keeping the old values if the lookup fails. In APK mode it reuses filePath as the source
     * dir.
     */
    private void reloadPackageInfo()
    {
        if ( TYPE_INSTALLED == infoType )
        {
            // for scan installed app:

            try
            {
                final PackageManager pm = MainApplication.getAppContext().getPackageManager();
                final PackageInfo packageInfo = pm.getPackageInfo( packageName, 0 );
                if ( null != packageInfo )
                {
                    // PackageInfo fields
                    versionCode = packageInfo.versionCode;
                    versionName = packageInfo.versionName;
                    firstInstallTime = packageInfo.firstInstallTime;
                    lastUpdateTime = packageInfo.lastUpdateTime;
                    // ApplicationInfo fields
                    appName = ( packageInfo.applicationInfo.loadLabel( pm ).toString() );
                    publicSourceDir = packageInfo.applicationInfo.publicSourceDir;
                }
            }
            catch ( Exception e )
            {
                // ignore
            }
        }
        else
        {
            // apk file scan: use the file path
            publicSourceDir = filePath;
        }
    }

    private String findDescriptionWithPrefix( final String prefix )
    {
        for ( final String description : virusDescriptions )
        {
            if ( !TextUtils.isEmpty( description ) && description.startsWith( prefix ) )
            {
                return description;
            }
        }

        return "";
    }

    /**
     * Translates engine codes, where 1 means malicious and 2 risky, into internal levels. For
     * example, engine code 1 gives LEVEL_MALICIOUS (200), and any code other than 0, 1 or 2 gives
     * LEVEL_UNDEFINE.
     */
    private int mapScanLevel( final int srcScanLevel )
    {
        switch ( srcScanLevel )
        {
            case 0:
                return LEVEL_SAFE;
            case 2:
                return LEVEL_RISKY;
            case 1:
                return LEVEL_MALICIOUS;
            default:
                return LEVEL_UNDEFINE;
        }
    }

    /**
     * Checks whether the file starts with the zip header "PK".
     */
    private boolean isZipArchive( final File file )
    {
        // A file shorter than two bytes leaves the header zero-filled and fails the check; errors
        // while opening or reading the file also return false.
        FileInputStream theInputStream = null;
        final byte[] header = new byte[2];
        try
        {
            theInputStream = new FileInputStream( file );
            // check if it's zipped.
            theInputStream.read( header, 0, 2 );

            return ( header[ 0 ] == 0x50 && header[ 1 ] == 0x4b );
        }
        catch ( Exception ignore )
        {
            ignore.printStackTrace();
            return false;
        }
        finally
        {
            // Closes the stream on every path; a failure while closing is swallowed, so it cannot
            // replace the result returned above.
            try
            {
                if ( null != theInputStream )
                {
                    theInputStream.close();
                }
            }
            catch ( Exception ignore )
            {
            }
        }
    }

}
