/*
 * Loads photo layout templates from plist files in the app assets and turns them into scaled
 * integer rectangles. loadTemplates chooses an asset path from colour scheme, theme and screen
 * size with buildTemplatePath, flattens the XML with parsePlist into lists of comma-joined
 * strings, and converts the first two lists into int arrays with buildRects using the caller's
 * scale factors. If the themed file cannot be loaded it retries with an empty theme segment.
 * Errors while building or parsing the document are printed, and parsePlist then returns an empty
 * list.
 */
package com.zalrito.SYLATO_Phone.utils.theme;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PhotoTemplates {
    /**
     * Walks three levels below the root: each dict child of the root contributes entries from its
     * own dict and array children; other nodes, including whitespace text nodes named #text, fail
     * the name checks and are skipped.
     */
    public static List<List<String>> parsePlist(InputStream in){
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        List<List<String>> results = new ArrayList<List<String>>();

        try {
            DocumentBuilder db  = dbf.newDocumentBuilder();
            Document doc = db.parse(in);
            dbf.newDocumentBuilder();
            Element elem = doc.getDocumentElement();
            NodeList nl = elem.getChildNodes();
            for (int i=0; i<nl.getLength(); i++){
                if ("dict".equals(nl.item(i).getNodeName())) {
                    NodeList nDicts = nl.item(i).getChildNodes();
                    for (int j=0; j<nDicts.getLength(); j++){
                        // For a dict, each nested dict becomes its string values joined by commas
                        // and each direct string becomes its text plus ",-1", so "5" becomes
                        // "5,-1"; entries keep document order.
                        if ("dict".equals(nDicts.item(j).getNodeName())) {
                            NodeList nStrings = nDicts.item(j).getChildNodes();
                            List<String> sres = new ArrayList<String>();
                            StringBuffer s = new StringBuffer();
                            for (int k=0; k<nStrings.getLength(); k++){
                                // Cleared for every child node so a direct string never carries
                                // text left from an earlier one.
                                s.delete(0,s.length());

                                if ("dict".equals(nStrings.item(k).getNodeName())) {
                                    NodeList nStr = nStrings.item(k).getChildNodes();

                                    StringBuffer str = new StringBuffer();
                                    for (int t=0; t<nStr.getLength(); t++){
                                        if ( "string".equals(nStr.item(t).getNodeName())){
                                            str.append(nStr.item(t).getFirstChild().getNodeValue() + ",");
                                        }
                                    }
                                    sres.add(str.substring(0, str.length()-1).toString());
                                }if ("string".equals(nStrings.item(k).getNodeName())) {
                                    s.append(nStrings.item(k).getFirstChild().getNodeValue() + ",-1");
                                    sres.add(s.toString());
                                }
                            }
                            results.add(sres);
                        }
                        // An array yields one entry per contained dict, its string values joined
                        // by commas; strings 0, 0, 160, 240 become "0,0,160,240".
                        if ("array".equals(nDicts.item(j).getNodeName())) {
                            NodeList nstartArrStr = nDicts.item(j).getChildNodes();
                            List<String> sres = new ArrayList<String>();
                            for (int k=0; k< nstartArrStr.getLength(); k++){
                                if ("dict".equals(nstartArrStr.item(k).getNodeName())) {
                                    NodeList nArrStrs = nstartArrStr.item(k).getChildNodes();
                                    StringBuffer s = new StringBuffer();
                                    for (int t=0; t<nArrStrs.getLength(); t++){
                                        if ( "string".equals(nArrStrs.item(t).getNodeName()) ) {
                                            s.append(nArrStrs.item(t).getFirstChild().getNodeValue() + ",");
                                        }
                                    }
                                    sres.add(s.substring(0,s.length()-1).toString());
                                }
                            }
                            results.add(sres);
                        }
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Empty when the document cannot be built or parsed, since those exceptions are thrown
        // before anything is added.
        return results;
    }
    /**
     * Chooses the folder by screen size: below 480 wide and below 800 high gives 320x480;
     * otherwise below 540 wide and below 960 high gives 480x800; anything larger gives 540x960. So
     * 480x800 maps to photo_480x800 and 540x800 to photo_540x960.
     */
    public static String buildTemplatePath(String colorScheme, String theme, int w, int h){
        String folder;
        if ((w>=480) || (h>=800)){
            if ((w<540) && (h<960)){
                folder = "photo_480x800";
            }else{
                folder = "photo_540x960";
            }
        }else{
            folder = "photo_320x480";
        }

        // A null colour scheme becomes "7"; because of the else, theme becomes "1" only when
        // colorScheme is non-null. Scheme "3" with theme null on a 480x800 screen gives
        // Templates/photo_480x800/tpl_config.photo.3.1.plist.
        if (colorScheme==null){
            colorScheme = String.valueOf(7);
        }else if (theme==null){
            theme = String.valueOf(1);
        }

        return "Templates/"+ folder+ "/" + "tpl_config.photo."+colorScheme+ "."+theme + ".plist";
    }
    /**
     * Converts the first parsed list into rows of five ints and the second into rows of four;
     * further lists are ignored and an empty input gives an empty result. Fields 0 and 2 are
     * multiplied by scaleX, fields 1 and 3 by scaleY, and the cast truncates toward zero:
     * "10.5,20,100,50,-1" with scales 2 and 3 gives {21, 60, 200, 150, -1}.
     */
    private static List<int[][]> buildRects(List<List<String>> dict, int scaleX, int scaleY){
        List<int[][]> rollflag = new ArrayList<int[][]>();

        int[][] views1 = null;
        int num = dict.size();
        if (dict.size() > 0) {
            views1 = (int[][]) Array.newInstance(int.class, new int[] {dict.get(0).size(), 5});
        }
        if (num > 0) {
            String[] t;
            for (int k = 0; k < dict.get(0).size(); k++){
                t = dict.get(0).get(k).split(",");
                views1[k][0] = (int) (scaleX*Float.parseFloat(t[0]));
                views1[k][1] = (int) (scaleY*Float.parseFloat(t[1]));
                views1[k][2] = (int) (scaleX*Float.parseFloat(t[2]));
                views1[k][3] = (int) (scaleY*Float.parseFloat(t[3]));
                // The fifth field is copied without scaling.
                views1[k][4] = (int) (Float.parseFloat(t[4]));
            }
            rollflag.add(views1);
        }
        if (num > 1) {
            // Rows hold four fields here, so a fifth value in these strings is dropped.
            int[][] views2 = (int[][]) Array.newInstance(int.class, new int[] {dict.get(1).size(), 4});
            String[] t;
            for (int k = 0; k < dict.get(1).size(); k++){
                t = dict.get(1).get(k).split(",");
                views2[k][0] = (int) (scaleX*Float.parseFloat(t[0]));
                views2[k][1] = (int) (scaleY*Float.parseFloat(t[1]));
                views2[k][2] = (int) (scaleX*Float.parseFloat(t[2]));
                System.out.println("Float   "+ Float.parseFloat(t[2]));
                views2[k][3] = (int) (scaleY*Float.parseFloat(t[3]));
            }
            rollflag.add(views2);
        }

        return rollflag;
    }
    /**
     * Returns one int array per template list, or null if every load attempt fails.
     */
    public static List<int[][]> loadTemplates(String colorScheme, String theme, Context context, int scaleX, int scaleY, int screenWidth, int screenHeight){
        List<int[][]> rollflag = null;

        // Any exception on the themed path, whether a missing asset or a number that fails to
        // parse, moves on to the fallback.
        try {
            String configPath = buildTemplatePath(colorScheme, theme, screenWidth, screenHeight);
            List<List<String>> dict = PhotoTemplates.parsePlist(context.getAssets().open(configPath));
            rollflag = buildRects(dict, scaleX, scaleY);

        }catch(Exception e) {
            try {

                // An empty theme leaves two dots in the name, e.g. tpl_config.photo.3..plist;
                // exceptions here other than IOException propagate to the caller.
                String configPath = buildTemplatePath(colorScheme, "", screenWidth, screenHeight);
                List<List<String>> dict = PhotoTemplates.parsePlist(context.getAssets().open(configPath));
                rollflag = buildRects(dict, scaleX, scaleY);
            } catch (IOException e1) {
                try {
                    // Opens the same empty-theme path once more; if that also throws IOException,
                    // rollflag stays null.
                    String configPath = buildTemplatePath(colorScheme, "", screenWidth, screenHeight);
                    List<List<String>> dict = PhotoTemplates.parsePlist(context.getAssets().open(configPath));
                    rollflag = buildRects(dict, scaleX, scaleY);
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

        return rollflag;
    }
}
