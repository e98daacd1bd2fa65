package bomber;

/**
 * Briefing pages of the five stages (one string a page, the last page starts the mission) and the
 * names of the eleven end-of-mission bonuses, by flag id.
 */
public class Briefings {

    /**
     * Each array is one stage's pages. A "\n" forces a new line within a page, and the last page
     * of each array is the one that starts the mission.
     */
    public static final String[] BRIEFING_0 = {
        "Enemy bunkers guard the coast.\nDestroy every marked bunker.",
        "Bombs: FIRE. Gun: any number key. Fly past the edge of the map for new bombs."
    };

    public static final String[] BRIEFING_1 = {
        "Tanks are moving up to the front.\nDestroy every marked target before they get through."
    };

    public static final String[] BRIEFING_2 = {
        "The enemy holds the island.\nDestroy the marked targets.",
        "Watch out for the guns and the enemy planes."
    };

    public static final String[] BRIEFING_3 = {
        "A convoy of guns is on the road.\nDestroy every marked target."
    };

    public static final String[] BRIEFING_4 = {
        "This is the enemy headquarters.\nDestroy every marked target and come home."
    };

    /**
     * The index is the bonus flag id, 0 to 10, so the order must follow the ids.
     */
    public static final String[] LABELS = {
        "KAMIKAZE", "BOMBER", "GUNNER", "PRECISION", "DEVASTATOR", "LUMBER JACK",
        "GOLD MEDAL", "TANK BUSTER", "CON MAN", "IRON MAN", "ACE"
    };

    private Briefings() {
    }
}
