/*
 * Keeps one XML document string per form resource and serves it by a short key. Each setter fills
 * its own field, falling back to loadAsset, and getResourcePath later maps a key to the stored
 * string. The setters must run before any lookup, because every field is null until then.
 */
package com.fentafen.AtHome_1040EZ.type;

import com.fentafen.AtHome_1040EZ.ErrorLogger;
import com.fentafen.AtHome_1040EZ.TaxPrepMobileApplication;
import com.fentafen.AtHome_1040EZ.util.AppUtils;

import java.io.InputStream;

/**
 * Holds the xml content of the application's form resources.
 * Each setter stores the given content, or loads the packaged asset when the content is null.
 */
public class XmlResourceIndex {
    private  String otherIncome;
    private  String efileSignature;
    private  String fd1099int;
    private  String fd1095a;
    private String fd1098t;
    private String gl1098e;
    private String gl1099g;
    private String glPersonalInfo;
    private String glw2;
    private String stateQuestions;
    private String strings;

    /**
     * Builds the asset name from the base, an _es suffix when the prefUseSpanishStrings preference
     * is true, and .xml; for example, xml/GLW2 becomes xml/GLW2_es.xml in Spanish mode. The file
     * is read from the application's assets into one string. Any failure is logged and null is
     * returned, so the field stays null.
     */
    private String loadAsset( String assetName ) {
        String assetString = null;
        try {
            StringBuilder name = new StringBuilder( assetName );
            // The language is read when the setter runs, so switching the preference later has no
            // effect until the setters are called again.
            if (AppUtils.getBooleanPref("prefUseSpanishStrings", false)) {
                name.append( "_es" );
            }
            name.append(".xml");
            InputStream inputStream = TaxPrepMobileApplication.getInstance().getAssets().open(name.toString());
            assetString = AppUtils.readStreamToString(inputStream);
            inputStream.close();
        } catch( Exception ex ) {
            ErrorLogger.logException( ex );
        }
        return assetString;
    }

    /**
     * Each setter pairs its field with one fixed asset base name, and only null triggers a load,
     * so an empty string is stored as it is.
     */
    public void setOtherIncome( String content ) {
        otherIncome =  (content == null) ? loadAsset( "xml/OtherIncome") : content; }

    public void setEfileSignature( String content ) { efileSignature =  (content == null) ? loadAsset( "xml/EFileSignatureEntry") : content; }

    public void setFd1099int( String content ) { fd1099int = (content == null) ? loadAsset( "xml/FD1099INT") : content; }

    public void setFd1095a( String content) {
        fd1095a = (content == null) ? loadAsset( "xml/FD1095A" ) : content;
    }

    public void setFd1098t( String content ) { fd1098t = (content == null) ? loadAsset( "xml/FD1098T" ) : content; }

    public void setGl1098e( String content ) { gl1098e = (content == null) ? loadAsset( "xml/GL1098E" ) : content; }

    public void setGl1099g( String content ) { gl1099g = (content == null) ? loadAsset( "xml/GL1099G" ) : content; }

    public void setGlPersonalInfo( String content ) { glPersonalInfo = (content == null) ? loadAsset( "xml/GLPERSONALINFO") : content; }

    public void setGlw2( String content ) { glw2 = (content == null) ? loadAsset( "xml/GLW2") : content; }

    public void setStateQuestions( String content ) { stateQuestions = (content == null) ? loadAsset( "xml/StateQuestions") : content; }

    public void setStrings( String content ) { strings = (content == null) ? loadAsset( "xml/Strings") : content; }

    /**
     * based on the resource name, return the stored xml content
     * @param resourcePathName name of the resource
     * @return content else null
     */
    public String getResourcePath( String resourcePathName ) {
        // Despite the name, this returns the stored document text, not a path. Keys match ignoring
        // case and differ from the asset names: W2 returns what setGlw2 stored, G1099 what
        // setGl1099g stored, GL1098 what setGl1098e stored, and EFILE what setEfileSignature
        // stored. An unknown key returns null, and so does a known key whose setter never ran or
        // whose load failed.
        String path = null;
        if (resourcePathName.equalsIgnoreCase( "GLPERSONALINFO" )) {
            path = this.glPersonalInfo;
        } else if (resourcePathName.equalsIgnoreCase( "W2" )) {
            path =  this.glw2;
        } else if (resourcePathName.equalsIgnoreCase( "1099INT" )) {
            path = this.fd1099int;
        } else if (resourcePathName.equalsIgnoreCase( "1095A" )) {
            path = this.fd1095a;
        } else if (resourcePathName.equalsIgnoreCase( "G1099" )) {
            path = this.gl1099g;
        } else if (resourcePathName.equalsIgnoreCase( "GL1098" )) {
            path = this.gl1098e;
        } else if (resourcePathName.equalsIgnoreCase("FD1098T")) {
            path = this.fd1098t;
        } else if (resourcePathName.equalsIgnoreCase( "OtherIncome" )) {
            path = this.otherIncome;
        } else if (resourcePathName.equalsIgnoreCase( "StateQuestions")) {
            path = this.stateQuestions;
        } else if (resourcePathName.equalsIgnoreCase("EFILE")) {
            path = this.efileSignature;
        } else if (resourcePathName.equalsIgnoreCase("Strings")) {
            path = this.strings;
        }
        return path;
    }
}
