/*
 * A JavaFX application that loads its window from software2.fxml and, each time testMethod runs,
 * changes a widget on the selected tab so the change can be seen. The run starts from a
 * test-button click or from a tab switch, which initialize wires up. testMethod branches on the
 * selected tab index from 0 to 4. It can swap the koala image, rewrite and hide parts of the HTML
 * editor, append a space to the text area, shift the color picker's value, or toggle the progress
 * bar. The fields launchedBefore and comboIndex keep their values between calls.
 */
package ut.ee.software1;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Application;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.web.HTMLEditor;
import javafx.stage.Stage;

public class Main extends Application implements Initializable {

    @FXML
    public TabPane tabMainPane;
    @FXML
    public Tab textEditorPane;
    @FXML
    public TextArea textArea;
    @FXML
    public HTMLEditor htmlEditor;
    @FXML
    public ImageView koalaView;
    @FXML
    public ColorPicker colorPicker;
    private Pane myPane;
    private Scene myScene;
    @FXML
    public ProgressBar progress;
    @FXML
    public Label covering;

    /**
     * Stays false until tab 3 has been handled once, so the first visit to that tab leaves the
     * color unchanged.
     */
    private boolean launchedBefore;

    /**
     * Counts ComboBoxes walked in tab 1 since the last tab change; only the one met while it
     * equals 1 is trimmed.
     */
    private int comboIndex;



    @Override
    public void start(Stage stage) throws Exception {
        stage.setTitle("Software 2 - Software testing course");
        // The FXML file is resolved relative to this class's package.
        myPane = FXMLLoader.load(this.getClass().getResource("software2.fxml"));
        myScene = new Scene(myPane);
        stage.setScene(myScene);
        stage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }

    /**
     * This code is executed each time the GUI is shown (FXML file is loaded).
     * It helps initialize the GUI before running the test.
     * @param url location used to resolve relative paths for the root object
     * @param resourceBundle resources used to localize the root object
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        // Resets combobox when started again
        tabMainPane.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> ov,
                                Number old_val, Number new_val) {
                if(new_val!=old_val){
                    // Resetting the counter before calling testMethod lets the second combobox be
                    // trimmed again after every tab change.
                    comboIndex=0;
                    testMethod();
                }
            }
        });
    }

    /* Test case button clicked. Implement your testing methods here. */
    @FXML
    public void testMethod() {
        int selectedTab = tabMainPane.getSelectionModel().getSelectedIndex();
        System.out.println("User selected tab : " + selectedTab);

        if (selectedTab == 0){

            // When the current image is 768 pixels tall it is replaced by the reverted picture;
            // any other height loads Koala.jpg.
            if(koalaView.getImage().getHeight()== 768){
                Image koalaReverted = new Image(Main.class.getResourceAsStream("KoalaReverted.png"));
                koalaView.setImage(koalaReverted);
            }
            else{
                Image koala = new Image(Main.class.getResourceAsStream("Koala.jpg"));
                koalaView.setImage(koala);
            }
        }

        if (selectedTab == 1){
            // Testing the second tab here.
            if(htmlEditor.getHtmlText().length()!=72){
                // Unless the markup is exactly 72 characters long, it is wrapped in italic and
                // bold tags with "1" appended.
                htmlEditor.setHtmlText("<i><b>"+ htmlEditor.getHtmlText() +"1</b></i>");
            }


            int c = 0;
            // This is to find every second button on the panel
            for (Node n : htmlEditor.lookupAll("ToggleButton")) {
                // Hides the toggle buttons at even positions (0, 2, 4, …); after the loop, c holds
                // the total toggle button count.
                if(c % 2 ==0){
                    n.setVisible(false);
                }
                c++;
            }
            // Hides every combobox when the toggle button count is a multiple of four.
            for (Node no : htmlEditor.lookupAll("ComboBox")) {
                // c comes from the previous loop: with 8 toggle buttons every combobox is hidden,
                // and with 7 none is.
                if(c % 4 !=0){
                    continue;
                }
                no.setVisible(false);
            }
            // This is to find the second combobox on the panel and remove three of its values
            for (Node co : htmlEditor.lookupAll("ComboBox")) {
                if(co instanceof ComboBox){
                    ComboBox  combobox = (ComboBox) co;
                    if(comboIndex==1){
                        if(combobox.getItems().size()>0) {
                            // Each removal shifts later indices, so items A–F become B, D, F; the
                            // list needs at least five items for all three removals.
                            combobox.getItems().remove(0);
                            combobox.getItems().remove(1);
                            combobox.getItems().remove(2);
                            if(!combobox.getItems().isEmpty()) {
                                combobox.setValue(combobox.getItems().get(0));
                            }
                        }
                    }
                    comboIndex++;
                }
            }


        }

        if (selectedTab == 2){
            // Each call appends one more space.
            textArea.setText(textArea.getText() + " ");
        }

        if (selectedTab == 3){
            if(launchedBefore){
                Color color = colorPicker.getValue();
                try{
                    // Lowers red by 0.01 and sets opacity to 0.9; if red drops below 0, the Color
                    // constructor throws, and the catch adds 0.8 instead (0.005 becomes 0.805).
                    colorPicker.setValue(new Color(color.getRed()-0.01, color.getGreen(), color.getBlue(), 0.9));
                }catch(IllegalArgumentException e ){
                    colorPicker.setValue(new Color(color.getRed()+0.8, color.getGreen(), color.getBlue(), 0.9));
                    System.out.println("Oops, NPE in colorPicker tab, start again.");
                }

            }
            launchedBefore = true;

        }


        if (selectedTab == 4){
            progress.setVisible(false);
            // The bar is hidden and then shown within the same call.
            progress.setVisible(true);
        }

    }
}
