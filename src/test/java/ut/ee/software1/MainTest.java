/*
 * TestFX tests that launch the application's Main on a stage and drive it by clicking tab headers
 * and the "Test case" control. Each test checks how one tab reacts, reading node state and, for
 * the colour tab, captured console output. ApplicationExtension runs the start method before each
 * test, so every test begins from a new window.
 */
package ut.ee.software1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.scene.web.HTMLEditor;
import javafx.stage.Stage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;

@ExtendWith(ApplicationExtension.class)
class MainTest extends FxRobot {

    private Stage stage;

    @Start
    void start(Stage stage) throws Exception {
        this.stage = stage;
        new Main().start(stage);
    }

    /**
     * Takes the second ComboBox that lookupAll finds under the HTML editor; the assertions rely on
     * that lookup order staying stable.
     */
    private ComboBox<?> secondComboBox() {
        HTMLEditor editor = lookup("#htmlEditor").query();
        return (ComboBox<?>) editor.lookupAll("ComboBox").toArray()[1];
    }

    @Test
    void startShowsFiveTabsWithImageSelected() {
        TabPane tabs = lookup("#tabMainPane").query();
        assertEquals("Software 2 - Software testing course", stage.getTitle());
        assertEquals(5, tabs.getTabs().size());
        assertEquals(0, tabs.getSelectionModel().getSelectedIndex());
    }

    @Test
    void testCaseFlipsKoalaImage() {
        ImageView koala = lookup("#koalaView").query();
        // A second click brings the height back to 768, which shows the action toggles the image
        // rather than changing it further each time.
        assertEquals(768, koala.getImage().getHeight());
        clickOn("Test case");
        assertNotEquals(768, koala.getImage().getHeight());
        clickOn("Test case");
        assertEquals(768, koala.getImage().getHeight());
    }

    @Test
    void htmlEditorTabWrapsTextHidesButtonsAndTrimsSecondComboBox() {
        HTMLEditor editor = lookup("#htmlEditor").query();
        String empty = editor.getHtmlText();
        List<?> fonts = new ArrayList<>(secondComboBox().getItems());
        clickOn("HTML editor");
        assertEquals(empty, editor.getHtmlText());
        List<Object> expected = new ArrayList<>(fonts);
        // Entering the tab is expected to drop the items that were first at indexes 0, 2 and 4;
        // removeAll also drops any equal duplicates of them.
        expected.removeAll(List.of(fonts.get(0), fonts.get(2), fonts.get(4)));
        assertEquals(expected, secondComboBox().getItems());
        assertEquals(fonts.get(1), secondComboBox().getValue());
        int c = 0;
        // In lookup order, even-indexed toggle buttons must be hidden and odd-indexed ones
        // visible.
        for (Node n : editor.lookupAll("ToggleButton")) {
            assertEquals(c++ % 2 != 0, n.isVisible());
        }

        interact(() -> editor.setHtmlText("abc"));
        clickOn("Test case");
        // One click appends "1" and wraps the text in bold and italic tags.
        assertTrue(editor.getHtmlText().contains("<i><b>abc1</b></i>"));
        // The "Test case" click must not trim the font list a second time.
        assertEquals(expected, secondComboBox().getItems());
    }

    @Test
    void switchingTabsResetsComboCounter() {
        List<?> fonts = new ArrayList<>(secondComboBox().getItems());
        clickOn("HTML editor");
        clickOn("Image");
        clickOn("HTML editor");
        // Each entry to the tab removes three items, so with N fonts, two visits leave N - 6.
        assertEquals(fonts.size() - 6, secondComboBox().getItems().size());
    }

    @Test
    void textTabAppendsSpace() {
        TextArea text = lookup("#textArea").query();
        clickOn("Text area");
        assertEquals(" ", text.getText());
        clickOn("Test case");
        assertEquals("  ", text.getText());
    }

    @Test
    void colourTabLowersRedAndWrapsBelowZero() {
        ColorPicker picker = lookup("#colorPicker").query();
        clickOn("Colour picker");
        assertEquals(Color.WHITE, picker.getValue());
        clickOn("Test case");
        // From white, one click lowers red by 0.01 and opacity by 0.1.
        assertEquals(0.99, picker.getValue().getRed(), 1e-6);
        assertEquals(0.9, picker.getValue().getOpacity(), 1e-6);

        // A red value below the 0.01 step forces the wrap-around path.
        interact(() -> picker.setValue(new Color(0.005, 0, 0, 1)));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Console output is captured so the tab index and the "Oops" message can be checked; the
        // finally block restores System.out even if the click fails.
        System.setOut(new PrintStream(printed, true));
        try {
            clickOn("Test case");
        } finally {
            System.setOut(out);
        }
        // Red wraps up to 0.805 instead of going negative.
        assertEquals(0.805, picker.getValue().getRed(), 1e-6);
        assertTrue(printed.toString().contains("User selected tab : 3"));
        assertTrue(printed.toString().contains("Oops"));
    }

    @Test
    void progressTabKeepsBarVisible() {
        ProgressBar bar = lookup("#progress").query();
        clickOn("Progress bar");
        clickOn("Test case");
        assertTrue(bar.isVisible());
    }
}
