-- Duas of the day: English title, the dua in Arabic, its meaning; DuaDay stamped when shown.
INSERT INTO Post (PostId_PK, Title, Description, Translation, DuaDay) VALUES
(1, 'Before eating', 'بِسْمِ اللَّهِ', 'In the name of Allah.', NULL),
(2, 'After eating', 'الْحَمْدُ لِلَّهِ الَّذِي أَطْعَمَنَا وَسَقَانَا وَجَعَلَنَا مُسْلِمِينَ', 'All praise is for Allah who fed us, gave us drink and made us Muslims.', NULL),
(3, 'Before sleeping', 'بِاسْمِكَ اللَّهُمَّ أَمُوتُ وَأَحْيَا', 'In Your name, O Allah, I die and I live.', NULL),
(4, 'Upon waking up', 'الْحَمْدُ لِلَّهِ الَّذِي أَحْيَانَا بَعْدَ مَا أَمَاتَنَا وَإِلَيْهِ النُّشُورُ', 'All praise is for Allah who gave us life after He had caused us to die, and to Him is the return.', NULL),
(5, 'Entering the mosque', 'اللَّهُمَّ افْتَحْ لِي أَبْوَابَ رَحْمَتِكَ', 'O Allah, open for me the doors of Your mercy.', NULL),
(6, 'Leaving the mosque', 'اللَّهُمَّ إِنِّي أَسْأَلُكَ مِنْ فَضْلِكَ', 'O Allah, I ask You of Your bounty.', NULL),
(7, 'For good in both worlds', 'رَبَّنَا آتِنَا فِي الدُّنْيَا حَسَنَةً وَفِي الْآخِرَةِ حَسَنَةً وَقِنَا عَذَابَ النَّارِ', 'Our Lord, give us good in this world and good in the Hereafter, and protect us from the punishment of the Fire.', NULL),
(8, 'For knowledge', 'رَبِّ زِدْنِي عِلْمًا', 'My Lord, increase me in knowledge.', NULL),
(9, 'For parents', 'رَبِّ ارْحَمْهُمَا كَمَا رَبَّيَانِي صَغِيرًا', 'My Lord, have mercy upon them as they brought me up when I was small.', NULL),
(10, 'When travelling', 'سُبْحَانَ الَّذِي سَخَّرَ لَنَا هَذَا وَمَا كُنَّا لَهُ مُقْرِنِينَ وَإِنَّا إِلَى رَبِّنَا لَمُنْقَلِبُونَ', 'Glory be to Him who has placed this at our service, for we could never have done it by ourselves, and to our Lord we shall surely return.', NULL);
