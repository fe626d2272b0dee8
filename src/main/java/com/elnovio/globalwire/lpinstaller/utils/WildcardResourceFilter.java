/*
 * Filters resources by matching their full path string against include and exclude wildcard lists
 * with commons-io wildcardMatch. A resource passes only if it matches some include pattern and no
 * exclude pattern. Null pattern lists become empty arrays, so a filter without includes rejects
 * everything. Matching is case-insensitive unless stated otherwise. Subclasses reuse the protected
 * fields and override accept to use just one list.
 */
package com.elnovio.globalwire.lpinstaller.utils;

import gw.fs.IDirectory;
import gw.fs.IResource;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;

public class WildcardResourceFilter implements IResourceFilter {

    protected String[] _include;
    protected String[] _exclude;
    protected IOCase _caseSensitivity;
    protected IDirectory _rootIDir;

    public WildcardResourceFilter() {
        this(null, null, IOCase.INSENSITIVE, null);
    }

    public WildcardResourceFilter(String[] includeWildcards, String[] excludeWildcards) {
        this(includeWildcards, excludeWildcards, IOCase.INSENSITIVE, null);
    }

    public WildcardResourceFilter(String[] includeWildcards, String[] excludeWildcards, boolean caseSensitive) {
        this(includeWildcards, excludeWildcards, getCaseSensitivity(caseSensitive), null);
    }

    public WildcardResourceFilter(String[] includeWildcards, String[] excludeWildcards, IDirectory rootIDir) {
        this(includeWildcards, excludeWildcards, IOCase.INSENSITIVE, rootIDir);
    }

    private static IOCase getCaseSensitivity(boolean caseSensitive) {
        if (caseSensitive) {
            return IOCase.SENSITIVE;
        } else {
            return IOCase.INSENSITIVE;
        }
    }

    /**
     * Patterns are resolved against rootIDir once, here, so a later change to the directory's path
     * does not affect matching.
     */
    public WildcardResourceFilter(String[] includeWildcards, String[] excludeWildcards, IOCase sensitive, IDirectory rootIDir) {
        if (includeWildcards == null) {
            _include = new String[0];
        } else {
            _include = getAbsolutePaths(includeWildcards, rootIDir);
        }
        if (excludeWildcards == null) {
            _exclude = new String[0];
        } else {
            _exclude = getAbsolutePaths(excludeWildcards, rootIDir);
        }

        _caseSensitivity = sensitive;
        _rootIDir = rootIDir;
    }

    @Override
    public boolean accept(IResource file) {
        final String name = file.getPath().getPathString();
        // Exclusions are checked only once an include pattern has matched. For example, with
        // include {"*.jar"} and exclude {"*test*"}, "/lib/a-test.jar" is rejected and "/lib/a.jar"
        // is accepted.
        for (String wildcard : _include) {
            if (FilenameUtils.wildcardMatch(name, wildcard, _caseSensitivity)) {
                for (String excludeWildcard : _exclude) {
                    if (FilenameUtils.wildcardMatch(name, excludeWildcard, _caseSensitivity)) return false;
                }
                return true;
            }
        }
        return false;
    }

    protected static String[] getAbsolutePaths(String[] rawPaths, IDirectory rootIDir) {
        // With no root, the caller's array is kept itself rather than copied.
        if (rootIDir == null) return rawPaths;
        final String[] absolutePath = new String[rawPaths.length];
        for (int i = 0; i < rawPaths.length; i++) {
            String s = rawPaths[i];
            absolutePath[i] = rootIDir.getPath().getPathString() + s;
        }
        return absolutePath;
    }

    @Override
    public IDirectory getRootIDir() {
        return _rootIDir;
    }

}
