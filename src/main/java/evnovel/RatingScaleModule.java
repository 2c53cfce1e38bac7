/*
 * Keeps the grade labels of the rating scale and writes them as "grade" children of a
 * "ratingscale" element. fromXML reads them back in document order, so each grade keeps its rating
 * after a round trip.
 */
package evnovel;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * The grades of the rating scale, best first. A rating runs from 1.0 (the last grade) to the number
 * of grades (the first).
 */
public class RatingScaleModule implements ConfigModule, ProjectModule {

    private String[] grades = {
        "Imperceptible",
        "Perceptible, but not annoying",
        "Slightly annoying",
        "Annoying",
        "Very annoying"
    };

    public String[] getGrades() {
        // Returns the array itself, so writing into it changes this scale.
        return grades;
    }

    public void setGrades(String[] grades) {
        this.grades = grades;
    }

    public int getGradeCount() {
        return grades.length;
    }

    /**
     * One grade a line with its rating, e.g. "5.0 Imperceptible".
     */
    public String getDesc() {
        StringBuffer desc = new StringBuffer();
        for (int i = 0; i < grades.length; i++) {
            // Grade i gets the rating length - i; with the five default grades "Imperceptible" is
            // 5.0 and "Very annoying" is 1.0.
            desc.append((float)(grades.length - i)).append(' ').append(grades[i]).append('\n');
        }
        return desc.toString();
    }

    public Element toXML() {
        Element element = new Element("ratingscale");
        for (int i = 0; i < grades.length; i++) {
            element.addContent(new Element("grade").setText(grades[i]));
        }
        return element;
    }

    public static RatingScaleModule fromXML(Element element) {
        RatingScaleModule module = new RatingScaleModule();
        // An element without "grade" children gives an empty array, so getGradeCount returns 0 and
        // getDesc returns "".
        List children = element.getChildren("grade");
        String[] grades = new String[children.size()];
        int i = 0;
        for (Iterator it = children.iterator(); it.hasNext(); ) {
            grades[i++] = ((Element)it.next()).getText();
        }
        module.setGrades(grades);
        return module;
    }
}
