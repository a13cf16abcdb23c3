package O1

/** Which country a drawer's country list picks: the one searched for in the video chat. */
enum class CountryType { SEARCH }
