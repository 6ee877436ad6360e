/*
 * Supplies the layout of the first level as JSON text from one static method, which needs no
 * instance, no shared state and no earlier calls. Level1 joins string literals into a single
 * object holding an id of level1 and an Entities array. Each element of the array names a type and
 * gives the numbers x, y, a, w and h. Nothing here parses or checks the text, so it only has to
 * stay valid JSON for whatever reads it. Entries keep the order in which they are written in the
 * source.
 */
package evdevik.dirtyworms.worms.world;

// Here is where you can modify the building blocks of the world
public class WormLevels {

    /**
     * Takes no input and each call returns text with the same content. The Block entries all sit
     * at y 17.00 with x running over the odd numbers from 1 to 49, which is 25 blocks spaced 2
     * apart. They are written in three runs: x 1 to 5, then 7 to 35 after the Canon, WormGunner
     * and Worm entries, and 37 to 49 at the end. Every other entity has a y below 17.00; the Canon
     * at 15.50 is the largest of them.
     */
    public static String Level1(){

        // Holds a line feed followed by a carriage return. JSON treats both as whitespace between
        // tokens, and the same goes for the tabs and uneven leading spaces on the entries below.
        // That means they only shape the text for reading, and changing them leaves the parsed
        // data the same. JSON does not allow a raw control character inside a string value, so
        // this separator may only go between tokens, as it does here.
        String newline = "\n\r";

        // Each quote inside a Java literal is written as \" so that the JSON keys and type names
        // come out quoted. Every entry ends in a comma except the last Block at x 49, since JSON
        // allows no trailing comma. Appending an entry therefore means adding a comma to that line
        // first. The group of trees, branches, clay, leaves and birds at x 38 to 46 matches the
        // group at x 18 to 26 shifted by 20. For example, the Tree at x 20, y 11.50 with a 1.5 and
        // h 3.0 reappears at x 40 with the same y, a and h. Values written as 19 or 0 instead of
        // 19.0 or 0.0 are still numbers in JSON.
        String level =
                "{"+newline+
                        "\"id\": \"level1\"," + newline+
                        "\"Entities\": ["+newline+

                        "  {\"type\": \"Cloud\", \"x\": 14.0, \"y\": 2.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "  {\"type\": \"Skyland\", \"x\": 24.0, \"y\": 15.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "  {\"type\": \"Hills\", \"x\": 24.0, \"y\": 15.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "  {\"type\": \"GrassLand\", \"x\": 24.0, \"y\": 15.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Block\", \"x\": 1.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Block\", \"x\": 3.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Block\", \"x\": 5.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Canon\", \"x\": 5.0, \"y\": 15.50, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"WormGunner\", \"x\": 1.0, \"y\": 15.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Worm\", \"x\": 2.0, \"y\": 15.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Block\", \"x\": 7.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Block\", \"x\": 9.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Block\", \"x\": 11.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Block\", \"x\": 13.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Block\", \"x\": 15.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Block\", \"x\": 17.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Block\", \"x\": 19.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Block\", \"x\": 21.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Block\", \"x\": 23.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Block\", \"x\": 25.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Block\", \"x\": 27.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Block\", \"x\": 29.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Block\", \"x\": 31.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Block\", \"x\": 33.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Block\", \"x\": 35.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Tree\", \"x\": 18.0, \"y\": 15.00, \"a\": 0.75, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Tree\", \"x\": 19.0, \"y\": 15.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Tree\", \"x\": 19.0, \"y\": 13.50, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Bird\", \"x\": 20.0, \"y\": 15.25, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Tree\", \"x\": 20.0, \"y\": 11.50, \"a\": 1.5, \"w\": 0.0, \"h\": 3.0}," +newline+
                        " {\"type\": \"Tree\", \"x\": 21.0, \"y\": 15.25, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Branch\", \"x\": 21.0, \"y\": 13.50, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Tree\", \"x\": 19, \"y\": 10.50, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Tree\", \"x\": 21, \"y\": 10.50, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Branch\", \"x\": 20, \"y\": 9.00, \"a\": 1.5, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Branch\", \"x\": 22, \"y\": 9.00, \"a\": 1.5, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Branch\", \"x\": 24, \"y\": 9.00, \"a\": 1.5, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Clay\", \"x\": 20.5, \"y\": 8.0, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        " {\"type\": \"Clay\", \"x\": 23.5, \"y\": 8.0, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "\t{\"type\": \"Leaf\", \"x\": 20.5, \"y\": 6.25, \"a\": 0.75, \"w\": 0.0, \"h\": 0.0},"+newline+
                        "\t{\"type\": \"Leaf\", \"x\": 21, \"y\": 6.25, \"a\": 1.5, \"w\": 0.0, \"h\": 0.0},"+newline+
                        "\t{\"type\": \"Leaf\", \"x\": 22, \"y\": 6.25, \"a\": 0.25, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"Bird\", \"x\": 21.5, \"y\": 8.50, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"Clay\", \"x\": 23.0, \"y\": 15.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"Clay\", \"x\": 23.0, \"y\": 13.50, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"Tree\", \"x\": 25.0, \"y\": 15.25, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"Tree\", \"x\": 25.0, \"y\": 13.50, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"BlackBird\", \"x\": 24.0, \"y\": 15.25, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"Clay\", \"x\": 24.0, \"y\": 11.50, \"a\": 1.5, \"w\": 0.0, \"h\": 3.0}," +newline+
                        "    {\"type\": \"Tree\", \"x\": 23.0, \"y\": 10.50, \"a\": 0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"Tree\", \"x\": 25.0, \"y\": 10.50, \"a\": 0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"Clay\", \"x\": 26.0, \"y\": 15.00, \"a\": -0.75, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"Tree\", \"x\": 38.0, \"y\": 15.00, \"a\": 0.75, \"w\": 0.0, \"h\": 0.0},"+newline+
                        "   {\"type\": \"Tree\", \"x\": 39.0, \"y\": 15.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "   {\"type\": \"Tree\", \"x\": 39.0, \"y\": 13.50, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "  {\"type\": \"Bird\", \"x\": 40.0, \"y\": 15.25, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "  {\"type\": \"Tree\", \"x\": 40.0, \"y\": 11.50, \"a\": 1.5, \"w\": 0.0, \"h\": 3.0}," +newline+
                        "  {\"type\": \"Tree\", \"x\": 41.0, \"y\": 15.25, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "  {\"type\": \"Branch\", \"x\": 41.0, \"y\": 13.50, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "  {\"type\": \"Tree\", \"x\": 39, \"y\": 10.50, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "  {\"type\": \"Tree\", \"x\": 41, \"y\": 10.50, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "  {\"type\": \"Branch\", \"x\": 40, \"y\": 9.00, \"a\": 1.5, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "  {\"type\": \"Branch\", \"x\": 42, \"y\": 9.00, \"a\": 1.5, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "  {\"type\": \"Branch\", \"x\": 44, \"y\": 9.00, \"a\": 1.5, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "  {\"type\": \"Clay\", \"x\": 40.5, \"y\": 8.0, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "  {\"type\": \"Clay\", \"x\": 43.5, \"y\": 8.0, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "\t{\"type\": \"Leaf\", \"x\": 40.5, \"y\": 6.25, \"a\": 0.75, \"w\": 0.0, \"h\": 0.0},"+newline+
                        "\t{\"type\": \"Leaf\", \"x\": 41, \"y\": 6.25, \"a\": 1.5, \"w\": 0.0, \"h\": 0.0},"+newline+
                        "\t{\"type\": \"Leaf\", \"x\": 42, \"y\": 6.25, \"a\": 0.25, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"Bird\", \"x\": 41.5, \"y\": 8.50, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"Clay\", \"x\": 43.0, \"y\": 15.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"Clay\", \"x\": 43.0, \"y\": 13.50, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"Tree\", \"x\": 45.0, \"y\": 15.25, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"Tree\", \"x\": 45.0, \"y\": 13.50, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"BlackBird\", \"x\": 44.0, \"y\": 15.25, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"Clay\", \"x\": 44.0, \"y\": 11.50, \"a\": 1.5, \"w\": 0.0, \"h\": 3.0}," +newline+
                        "    {\"type\": \"Tree\", \"x\": 43.0, \"y\": 10.50, \"a\": 0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"Tree\", \"x\": 45.0, \"y\": 10.50, \"a\": 0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "    {\"type\": \"Clay\", \"x\": 46.0, \"y\": 15.00, \"a\": -0.75, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "   {\"type\": \"Block\", \"x\": 37.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "   {\"type\": \"Block\", \"x\": 39.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "   {\"type\": \"Block\", \"x\": 41.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "   {\"type\": \"Block\", \"x\": 43.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "   {\"type\": \"Block\", \"x\": 45.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "   {\"type\": \"Block\", \"x\": 47.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}," +newline+
                        "   {\"type\": \"Block\", \"x\": 49.0, \"y\": 17.00, \"a\": 0.0, \"w\": 0.0, \"h\": 0.0}"+newline+
                        " ]" +newline+
                        "\t}";

        // The concatenation runs on every call because newline is a local variable that is not
        // final, so the whole expression is not a compile-time constant. The result is never null.
        // Callers receive plain text and not entity objects, so a typo in any literal above shows
        // up only when the text is read.
        return level;
    }

}
