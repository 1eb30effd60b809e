/*
 * Builds one table cell for a tournament entry from its interval and position, and highlights
 * entries whose index is 3. Positions 5, 6 and 7 show a number, the name, a start offset or a
 * prize summary, depending on the interval; other positions show only the name for interval 1. Any
 * cell with no content becomes an empty label, so rows stay complete. The static font must be set
 * before cells are built, and setModel must run before prize cells are rendered.
 */
package app.ui;

public abstract class TournamentRowRenderer {
    static FontStyle font;
    protected TournamentData model;

    static TextLabel createLabel(String text, boolean highlight, Track entry) {
        TextLabel label;
        if (entry == null) {
            label = new TextLabel(text);
        } else {
            label = new TournamentEntryLabel(entry);
            label.setText(text);
        }
        label.setOutlineProvider(font);
        if (highlight) {
            // Highlighted labels take the CHAT_COLOR_Y colour here; renderCell gives every other
            // label CHAT_COLOR_W.
            label.textColor = GameConfig.CHAT_COLOR_Y;
        }
        return label;
    }

    public final View renderCell(Track entry, int interval, int column, int position) {
        boolean highlighted = entry.index == 3;
        TextLabel cell = null;
        build:
        switch (position) {
            case 5:
            case 6:
            case 7:
                StringBuffer sb;
                switch (interval) {
                    case 0:
                        if (highlighted) {
                            // Highlighted rows show the lease count, or "-" when it is 0 or less.
                            // The lease and its count must be present, since the count is unboxed.
                            cell = createLabel(entry.lease.count.intValue() <= 0 ? "-" : String.valueOf(entry.lease.count), true, null);
                        } else {
                            // Other rows show the one-based column, so column 0 shows "1".
                            cell = createLabel(String.valueOf(column + 1), false, null);
                        }
                        break build;
                    case 1:
                        cell = createLabel(entry.name, highlighted, entry);
                        break build;
                    case 2:
                        // A missing or non-positive start offset leaves the cell empty.
                        if (entry.startOffset == null || entry.startOffset.longValue() <= 0) {
                            break build;
                        } else {
                            cell = createLabel(String.valueOf(entry.startOffset), highlighted, null);
                            break build;
                        }
                    case 3:
                        if (highlighted) {
                            // Joins the created amount with its currency tag, the owner text, and
                            // the expires amount with the additional currency tag, separated by
                            // commas, for example "100 JM, name, 50 _chips". Non-highlighted rows
                            // get an empty cell.
                            sb = new StringBuffer();
                            if (entry.lease.created != null) {
                                sb.append(entry.lease.created);
                                String tt = TournamentHelper.getPrizeCashName(model.info);
                                if ("jm".equals(tt)) {
                                    sb.append(" ");
                                    sb.append("JM");
                                } else if ("chips".equals(tt)) {
                                    sb.append(" ");
                                    sb.append("_chips");
                                }
                            }
                            if (entry.lease.owner != null) {
                                if (sb.length() > 0) {
                                    sb.append(", ");
                                }
                                sb.append(entry.lease.owner.text);
                            }
                            if (entry.lease.expires != null) {
                                if (sb.length() > 0) {
                                    sb.append(", ");
                                }
                                sb.append(entry.lease.expires);
                                String tt = TournamentHelper.getAdditionalPrizeCashName(model.info);
                                if ("jm".equals(tt)) {
                                    sb.append(" ");
                                    sb.append("JM");
                                } else if ("chips".equals(tt)) {
                                    sb.append(" ");
                                    sb.append("_chips");
                                }
                            }
                            cell = createLabel(sb.toString(), true, null);
                            break build;
                        }

                }
                break;
            default:
                switch (interval) {
                    case 1:
                        // Falls into the default break, so only interval 1 fills these positions.
                        cell = createLabel(entry.name, highlighted, entry);
                    default:
                        break;
                }
        }

        if (cell == null) {
            cell = createLabel("", highlighted, null);
        }
        if (!highlighted) {
            cell.textColor = GameConfig.CHAT_COLOR_W;
        }
        // Every cell gets the same gravity, whatever its content.
        cell.setGravity(6);
        return cell;
    }

    public final void setModel(TournamentData model) {
        this.model = model;
    }
}
