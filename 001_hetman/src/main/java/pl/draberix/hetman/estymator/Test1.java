/*
 * Command-line client that submits content tagged with language pl to a translation web service as
 * TMX tasks and prints the size the service reports back. Each import builds a document with
 * createTmx, createTu and createTuv and sends it through createTranslationTask. It then polls
 * getTranslationTaskUpdate every 100 ms until a document comes back, reads the tmx-size and
 * tmx-task-id props from its header, prints them next to the size the caller expected, and
 * acknowledges the update. The service port is bound in the constructor and kept in static fields
 * that all instances share.
 */
package pl.draberix.hetman.estymator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.bind.DatatypeConverter;
import javax.xml.namespace.QName;

import pl.draberix.slopex.ontologies.tmx14j21.Body;
import pl.draberix.slopex.ontologies.tmx14j21.Header;
import pl.draberix.slopex.ontologies.tmx14j21.Prop;
import pl.draberix.slopex.ontologies.tmx14j21.Seg;
import pl.draberix.slopex.ontologies.tmx14j21.Tmx;
import pl.draberix.slopex.ontologies.tmx14j21.Tu;
import pl.draberix.slopex.ontologies.tmx14j21.Tuv;
import pl.draberix.translators.tmx.ws.LongTermTranslatorPortType;
import pl.draberix.translators.tmx.ws.LongTermTranslatorService;

public class Test1 {

    /**
     * Static, so constructing another Test1 replaces the service and port used by every instance.
     */
    private static LongTermTranslatorService llts;
    private static LongTermTranslatorPortType lttranslator;
    private String host;
    private String port;
    private String directory = "res/";

    /**
     * WSDL location read by the constructor; setHost and setPort rewrite parts of this string by
     * plain text replacement.
     */
    public String WSDL_URL_LTT = "http://localhost:6665/hetman/ws/ltt?wsdl";

    public Test1() {
        try {
            // The namespace and local name of the QName must match the service declared in the
            // WSDL for the JAX-WS client to locate it.
            llts = new LongTermTranslatorService(new URL(WSDL_URL_LTT),
                    new QName("http://www.draberix.pl/translators/tmx", "LongTermTranslatorService"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        lttranslator = llts.getLongTermTranslatorPort();
    }

    /**
     * f is a file path, size is an expected length that is only printed for comparison, and
     * datatype becomes the suffix after x-base64- in the tuv datatype, so doc gives x-base64-doc.
     */
    public void importDoc(String f, int size, String datatype) throws Exception {
        File file = new File(f);
        int bytes = (int) file.length();
        byte[] data = new byte[bytes];
        InputStream input = new FileInputStream(file);
        input.read(data, 0, bytes);
        Tmx tmx = createTmx();
        Tu tu = createTu();
        tu.setSrclang("");
        tmx.getBody().getTu().add(tu);
        // The whole file goes into one segment as Base64 text, so a 3-byte file becomes 4
        // characters and a 6-byte file becomes 8.
        Tuv tuv = createTuv("pl", DatatypeConverter.printBase64Binary(data));
        tuv.setDatatype("x-base64-" + datatype);
        tuv.setLang("pl");
        tu.getTuv().add(tuv);
        String taskid = "";
        // The returned id is used for the update polling and the acknowledge call that follow.
        long tid = lttranslator.createTranslationTask(tmx);
        // poll until the task update is available
        tmx = lttranslator.getTranslationTaskUpdate(tid);
        while (tmx == null) {
            Thread.sleep(100);
            tmx = lttranslator.getTranslationTaskUpdate(tid);
        }
        int len = 0;
        // Scans every header item and keeps only Prop entries; when a type appears more than once
        // the last one wins, and a missing tmx-size leaves len at 0.
        for (Object obj : tmx.getHeader().getNoteOrPropOrUde()) {
            if (obj instanceof Prop) {
                Prop prop = (Prop) obj;
                if (prop.getType().equals("tmx-size")) {
                    len = Integer.parseInt(prop.getContent().get(0));
                }
                if (prop.getType().equals("tmx-task-id")) {
                    taskid = prop.getContent().get(0);
                }
            }
        }
        // Prints the task id, then the caller's expected size, an arrow and the service's value,
        // for example "<id>: size 24503-> <len> res/1.doc".
        System.out.println(taskid + ": size " + size + "-> " + len + " " + f);
        // Called only after the header has been read, so the acknowledgement comes after this
        // update has been used.
        lttranslator.acknowledgeTranslationTaskUpdate(tid);
    }

    /**
     * Builds one translation unit per repetition, each holding str as a plaintext segment, and
     * submits them all as a single task.
     */
    private void importPlaintext(String str, int il) throws Exception {
        // Expected size is the total character count; for example, "the sun" has 7 characters, and
        // 7 times 5 units gives 35.
        int size = str.length() * il;
        Tmx tmx = createTmx();
        for (int i = 0; i < il; i++) {
            Tu tu = createTu();
            tu.setSrclang("");
            tmx.getBody().getTu().add(tu);
            Tuv tuv = createTuv("pl", str);
            tuv.setDatatype("plaintext");
            tuv.setLang("pl");
            tu.getTuv().add(tuv);
        }
        String taskid = "";
        System.out.println("toTask");
        long tid = lttranslator.createTranslationTask(tmx);
        // poll until the task update is available
        tmx = lttranslator.getTranslationTaskUpdate(tid);
        while (tmx == null) {
            Thread.sleep(100);
            tmx = lttranslator.getTranslationTaskUpdate(tid);
        }
        int len = 0;
        for (Object obj : tmx.getHeader().getNoteOrPropOrUde()) {
            if (obj instanceof Prop) {
                Prop prop = (Prop) obj;
                if (prop.getType().equals("tmx-size")) {
                    len = Integer.parseInt(prop.getContent().get(0));
                }
                if (prop.getType().equals("tmx-task-id")) {
                    taskid = prop.getContent().get(0);
                }
            }
        }
        System.out.println(taskid + ": size " + size + "-> " + len);
        lttranslator.acknowledgeTranslationTaskUpdate(tid);
    }

    public void testImport1() throws Exception {
        importPlaintext("the sun", 5);
    }

    /**
     * The numbers passed to importDoc are the expected sizes that get printed beside the service's
     * value.
     */
    public void testImportPwn1() throws Exception {
        importDoc(directory + "1.doc", 24503, "doc");
    }

    public void testImportPwn2() throws Exception {
        importDoc(directory + "2.ppt", 57, "ppt");
    }

    public void testImportPwn3() throws Exception {
        importDoc(directory + "3.doc", 15937, "doc");
    }

    public void testImportPwn4() throws Exception {
        importDoc(directory + "4.doc", 54995, "doc");
    }

    public void testImportPwn5() throws Exception {
        importDoc(directory + "5.ppt", 57, "ppt");
    }

    public void testImportPwn6() throws Exception {
        importDoc(directory + "6.doc", 55448, "doc");
    }

    public void testImport7() throws Exception {
        importDoc(directory + "test-arkusz.xls", 5, "xls");
    }

    /**
     * Every request uses TMX version 1.4, source and admin language pl, and segtype block.
     */
    private Tmx createTmx() {
        Tmx t = new Tmx();
        t.setVersion("1.4");
        t.setBody(new Body());
        Header h = new Header();
        h.setCreationtool("");
        h.setCreationtoolversion("");
        h.setDatatype("");
        h.setAdminlang("pl");
        h.setOTmf("OTMF");
        h.setSegtype("block");
        h.setSrclang("pl");
        t.setHeader(h);
        // Each request header carries a tmx-size prop with a single content entry, the same prop
        // type later read back from the service's reply.
        Prop prop = new Prop();
        prop.setLang("pl");
        prop.setType("tmx-size");
        prop.getContent().add("");
        h.getNoteOrPropOrUde().add(prop);
        return t;
    }

    private Tu createTu() {
        return new Tu();
    }

    /**
     * Gives the tuv an empty Seg so the two-argument overload can append content to it.
     */
    private Tuv createTuv(String lang) {
        Tuv tuv = new Tuv();
        tuv.setLang(lang);
        tuv.setSeg(new Seg());
        return tuv;
    }

    private Tuv createTuv(String lang, String content) {
        Tuv tuv = createTuv(lang);
        tuv.getSeg().getContent().add(content);
        return tuv;
    }

    /**
     * Replaces every occurrence of the text localhost in WSDL_URL_LTT with host.
     */
    public void setHost(String host) {
        WSDL_URL_LTT = WSDL_URL_LTT.replace("localhost", host);
        this.host = host;
    }

    /**
     * This is text replacement of 6665, so a port such as 8080 replaces those digits wherever they
     * occur in the URL.
     */
    public void setPort(String port) {
        WSDL_URL_LTT = WSDL_URL_LTT.replace("6665", port);
        this.port = port;
    }

    public static void main(String[] args) {
        // Construction binds the service from the default WSDL_URL_LTT before any argument is
        // looked at.
        Test1 test = new Test1();
        int n = args.length;
        int i = 0;
        // with an argument given, only that option is applied and no test is run
        if (i < n) {
            String arg = args[i];
            // A flag with no value after it, or an unrecognised first argument, does nothing
            // before the return.
            if (arg.equals("-h")) {
                if (++i < n) {
                    test.setHost(args[i]);
                    i++;
                }
            }
            else if (arg.equals("-p")) {
                if (++i < n) {
                    test.setPort(args[i]);
                    i++;
                }
            }
            return;
        }
        // The first test that throws stops the rest; its stack trace is printed and TIME is not.
        try {
            long time = System.currentTimeMillis();
            test.testImport1();
            test.testImportPwn1();
            test.testImportPwn2();
            test.testImportPwn3();
            test.testImportPwn4();
            test.testImportPwn5();
            test.testImportPwn6();
            // Elapsed wall-clock milliseconds across all seven imports, including the network
            // calls and polling waits.
            time = System.currentTimeMillis() - time;
            System.out.println("TIME = " + time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
